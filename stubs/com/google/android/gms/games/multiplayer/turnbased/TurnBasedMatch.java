// Stand-in for the Play Games service (which these machines lack); it keeps its state in memory
// for every client in this process.
// An immutable snapshot of a match as one player (the viewer) sees it.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

public class TurnBasedMatch {
    public static final int MATCH_STATUS_AUTO_MATCHING = 0;
    public static final int MATCH_STATUS_ACTIVE = 1;
    public static final int MATCH_STATUS_COMPLETE = 2;
    public static final int MATCH_STATUS_EXPIRED = 3;
    public static final int MATCH_STATUS_CANCELED = 4;

    public static final int MATCH_TURN_STATUS_INVITED = 0;
    public static final int MATCH_TURN_STATUS_MY_TURN = 1;
    public static final int MATCH_TURN_STATUS_THEIR_TURN = 2;
    public static final int MATCH_TURN_STATUS_COMPLETE = 3;

    private final String id;
    private final byte[] data;
    private final long lastUpdated;
    private final int status;
    private final int turnStatus;
    private final ArrayList<Participant> participants;
    private final String creatorId;
    private final int openSlots;

    /** turnParticipantId null means the turn is with the open auto-match slot. */
    public TurnBasedMatch(String id, byte[] data, long lastUpdated, int status,
            List<Participant> participants, String creatorId, int openSlots,
            String turnParticipantId, String viewerPlayerId) {
        this.id = id;
        this.data = data == null ? null : data.clone();
        this.lastUpdated = lastUpdated;
        this.status = status;
        this.participants = new ArrayList<>(participants);
        this.creatorId = creatorId;
        this.openSlots = openSlots;
        if (status == MATCH_STATUS_COMPLETE) {
            this.turnStatus = MATCH_TURN_STATUS_COMPLETE;
        } else if (turnParticipantId != null && turnParticipantId.equals(a_(viewerPlayerId))) {
            this.turnStatus = MATCH_TURN_STATUS_MY_TURN;
        } else {
            // A viewer who does not hold the turn, or who is not a participant at all, gets
            // their-turn, so INVITED is never produced here, unlike Play Games.
            this.turnStatus = MATCH_TURN_STATUS_THEIR_TURN;
        }
    }

    public String c() {
        return id;
    }

    public byte[] n() {
        return data == null ? null : data.clone();
    }

    public long e() {
        return lastUpdated;
    }

    public int f() {
        return status;
    }

    public int g() {
        return turnStatus;
    }

    public ArrayList<Participant> l() {
        return new ArrayList<>(participants);
    }

    public ArrayList<String> v() {
        ArrayList<String> ids = new ArrayList<>();
        for (Participant p : participants) {
            ids.add(p.getParticipantId());
        }
        return ids;
    }

    public String a_(String playerId) {
        for (Participant p : participants) {
            if (p.l().f_().equals(playerId)) {
                return p.getParticipantId();
            }
        }
        return null;
    }

    public Participant b_(String participantId) {
        for (Participant p : participants) {
            if (p.getParticipantId().equals(participantId)) {
                return p;
            }
        }
        return null;
    }

    public String d() {
        return creatorId;
    }

    public int t() {
        return openSlots;
    }
}
