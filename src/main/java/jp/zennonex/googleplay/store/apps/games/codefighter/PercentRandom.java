package jp.zennonex.googleplay.store.apps.games.codefighter;

import java.util.Random;

public class PercentRandom extends Random {
	public PercentRandom(long seed) {
		super(seed);
	}

	/**
	 * Returns 0 to 99, but always 0 while CodeFighterUtil.isTesting() is true.
	 */
	public int nextPercent() {
		return CodeFighterUtil.isTesting() ? 0 : super.nextInt(100);
	}

	/**
	 * The percent roll that BattleEngine tests against its odds.
	 */
	public int roll() {
		return nextPercent();
	}

	/**
	 * The level SkillPlayback caps at 25. Nothing raises it, so it stays at its start.
	 */
	public int getLevel() {
		return 0;
	}
}
