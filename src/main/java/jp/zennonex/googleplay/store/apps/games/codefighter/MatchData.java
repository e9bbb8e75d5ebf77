/*
 * Serializes a match's fighter codes and turn count as UTF-8 text and reads them back, so the
 * match can carry them between turns.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter;

import java.nio.charset.StandardCharsets;

/**
 * The data a turn-based match carries from turn to turn: the fighter codes in players ("A" after
 * the first turn, "AvsB" once finished) and the number of turns taken. Its bytes are the two
 * values on two lines.
 */
public class MatchData {
	public String players;
	public int turnCount;

	public byte[] toBytes() {
		return (players + "\n" + turnCount).getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Needs at least two lines with a decimal number on the second; fewer lines throw
	 * ArrayIndexOutOfBoundsException, a non-number throws NumberFormatException, and a newline
	 * inside players would shift the turn count.
	 */
	public static MatchData fromBytes(byte[] bytes) {
		String[] lines = new String(bytes, StandardCharsets.UTF_8).split("\n");
		MatchData data = new MatchData();
		data.players = lines[0];
		data.turnCount = Integer.parseInt(lines[1]);
		return data;
	}
}
