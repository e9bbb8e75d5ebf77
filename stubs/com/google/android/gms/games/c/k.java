// Stand-in for the Play Games service (which these machines lack); it keeps its state in memory
// for every client in this process.
// Turn-based matches; this class is the stand-in server holding all matches.
package com.google.android.gms.games.c;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.b;
import com.google.android.gms.games.multiplayer.turnbased.d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class k {
    /** A match as the server holds it. */
    public static class Match {
        public final String id;
        public final String creatorId;
        public final List<Participant> participants = new ArrayList<>();
        public byte[] data;
        public long lastUpdated;
        public int status;
        /** Participant id whose turn it is; null means the open auto-match slot. */
        public String turnParticipantId;
        public int openSlots;
        public List<ParticipantResult> results;

        public Match(String id, String creatorId) {
            this.id = id;
            this.creatorId = creatorId;
        }
    }

    /** All matches by match id. */
    public static final Map<String, Match> MATCHES = new LinkedHashMap<>();
    /** Registered match-update listener per client. */
    public static final Map<GoogleApiClient, b> MATCH_LISTENERS = new LinkedHashMap<>();
    /** Last update kept per player id while that player had no match listener. */
    public static final Map<String, TurnBasedMatch> PENDING_MATCHES = new HashMap<>();
    /** Player id of the process's signed-in player (the last one who signed in). */
    public static String signedInPlayerId;

    public static void a(GoogleApiClient client, b listener) {
        MATCH_LISTENERS.put(client, listener);
    }

    public static PendingResult<com.google.android.gms.games.multiplayer.turnbased.i> a(
            GoogleApiClient client, d config) {
        String me = client.getPlayer().f_();
        Match match = null;
        for (Match m : MATCHES.values()) {
            if (m.status == TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING && !isParticipant(m, me)) {
                match = m;
                break;
            }
        }
        if (match != null) {
            String joinerId = "p_" + (match.participants.size() + 1);
            match.participants.add(new Participant(joinerId, client.getPlayer()));
            match.openSlots = 0;
            match.status = TurnBasedMatch.MATCH_STATUS_ACTIVE;
            match.turnParticipantId = joinerId;
            match.lastUpdated = System.currentTimeMillis();
            notifyOthers(match, me);
        } else {
            match = new Match("match_" + (MATCHES.size() + 1), "p_1");
            match.participants.add(new Participant("p_1", client.getPlayer()));
            match.openSlots = 1;
            match.status = TurnBasedMatch.MATCH_STATUS_ACTIVE;
            match.turnParticipantId = "p_1";
            match.lastUpdated = System.currentTimeMillis();
            MATCHES.put(match.id, match);
        }
        return new PendingResult<>(new com.google.android.gms.games.multiplayer.turnbased.i(
                new Status(0), snapshot(match, me)));
    }

    public static PendingResult<com.google.android.gms.games.multiplayer.turnbased.k> a(
            GoogleApiClient client, String matchId, byte[] data, String pendingParticipantId) {
        String me = client.getPlayer().f_();
        // An id that is not in MATCHES throws NullPointerException here, while Play Games reports
        // an unknown match through the result status.
        Match match = MATCHES.get(matchId);
        if (match.status == TurnBasedMatch.MATCH_STATUS_COMPLETE) {
            return updateResult(6501, match, me);
        }
        // Any participant can take the turn here, since whose turn it is goes unchecked, while
        // Play Games rejects a turn from a participant who does not hold it.
        match.data = data.clone();
        match.turnParticipantId = pendingParticipantId;
        match.status = pendingParticipantId == null
                ? TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING
                : TurnBasedMatch.MATCH_STATUS_ACTIVE;
        match.lastUpdated = System.currentTimeMillis();
        notifyOthers(match, me);
        return updateResult(0, match, me);
    }

    public static PendingResult<com.google.android.gms.games.multiplayer.turnbased.k> a(
            GoogleApiClient client, String matchId, byte[] data, List<ParticipantResult> results) {
        String me = client.getPlayer().f_();
        Match match = MATCHES.get(matchId);
        // Once a match is complete, any later finish call gets status 6501 here, while Play Games
        // lets each remaining participant finish a completed match.
        if (match.status == TurnBasedMatch.MATCH_STATUS_COMPLETE) {
            return updateResult(6501, match, me);
        }
        match.data = data.clone();
        match.results = new ArrayList<>(results);
        match.status = TurnBasedMatch.MATCH_STATUS_COMPLETE;
        match.lastUpdated = System.currentTimeMillis();
        notifyOthers(match, me);
        return updateResult(0, match, me);
    }

    /** Gives both lists whatever turn statuses are passed. */
    public static PendingResult<com.google.android.gms.games.multiplayer.turnbased.j> a(
            GoogleApiClient client, int[] turnStatuses) {
        String me = client.getPlayer().f_();
        List<TurnBasedMatch> theirTurn = new ArrayList<>();
        List<TurnBasedMatch> completed = new ArrayList<>();
        for (Match m : MATCHES.values()) {
            if (!isParticipant(m, me)) {
                continue;
            }
            TurnBasedMatch snapshot = snapshot(m, me);
            // A match whose turn is the caller's goes into neither list, so it is dropped, while
            // Play Games returns such matches in a my-turn buffer of their own.
            if (snapshot.g() == TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE) {
                completed.add(snapshot);
            } else if (snapshot.g() == TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN) {
                theirTurn.add(snapshot);
            }
        }
        return new PendingResult<>(new com.google.android.gms.games.multiplayer.turnbased.j(
                new com.google.android.gms.games.multiplayer.turnbased.a(
                        new com.google.android.gms.games.multiplayer.turnbased.c(theirTurn),
                        new com.google.android.gms.games.multiplayer.turnbased.c(completed))));
    }

    public static TurnBasedMatch getPendingMatch() {
        return PENDING_MATCHES.get(signedInPlayerId);
    }

    private static PendingResult<com.google.android.gms.games.multiplayer.turnbased.k> updateResult(
            int statusCode, Match match, String me) {
        return new PendingResult<>(new com.google.android.gms.games.multiplayer.turnbased.k(
                new Status(statusCode), snapshot(match, me)));
    }

    private static boolean isParticipant(Match match, String playerId) {
        for (Participant p : match.participants) {
            if (p.l().f_().equals(playerId)) {
                return true;
            }
        }
        return false;
    }

    private static TurnBasedMatch snapshot(Match match, String viewerPlayerId) {
        return new TurnBasedMatch(match.id, match.data, match.lastUpdated, match.status,
                match.participants, match.creatorId, match.openSlots, match.turnParticipantId,
                viewerPlayerId);
    }

    private static void notifyOthers(Match match, String me) {
        for (Participant p : match.participants) {
            String playerId = p.l().f_();
            if (playerId.equals(me)) {
                continue;
            }
            TurnBasedMatch snapshot = snapshot(match, playerId);
            boolean delivered = false;
            for (Map.Entry<GoogleApiClient, b> entry : MATCH_LISTENERS.entrySet()) {
                if (playerId.equals(entry.getKey().getPlayer().f_())) {
                    b listener = entry.getValue();
                    new Handler(Looper.getMainLooper()).post(() -> listener.a(snapshot));
                    delivered = true;
                }
            }
            if (!delivered) {
                PENDING_MATCHES.put(playerId, snapshot);
            }
        }
    }
}
