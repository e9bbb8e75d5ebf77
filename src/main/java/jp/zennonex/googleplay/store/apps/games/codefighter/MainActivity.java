/*
 * Hosts the game's screens and drives turn-based matches, passing g() to each games call. Every
 * screen change goes into R.id.fragment_container through showFragment, pushFragment,
 * resetFragments and the loading add/remove pair. A battle starts at onBattleClicked. Its query
 * reply goes to TheirTurnCallback, which either fights a CPU battle or calls createQuickMatch. The
 * reply to that goes to CreateMatchCallback, which calls startMatch or finishMatch.
 * TakeTurnCallback and FinishMatchCallback can end in showAfterBattle, which clears busy. The
 * callbacks read currentPlayer, which y_ sets on sign-in, and startMatch and finishMatch keep
 * currentMatch and matchState for the match in play.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.b;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.b.a.a.a;
import com.metaps.Exchanger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.zennonex.googleplay.store.apps.games.codefighter.battle.AppServices;
import jp.zennonex.googleplay.store.apps.games.codefighter.battle.BattleRecord;
import jp.zennonex.googleplay.store.apps.games.codefighter.battle.ContextProvider;
import jp.zennonex.googleplay.store.apps.games.codefighter.battle.UpdateScheduler;
import jp.zennonex.googleplay.store.apps.games.codefighter.screen.BattleLogFragment;
import jp.zennonex.googleplay.store.apps.games.codefighter.screen.BattleLogFragmentListener;
import jp.zennonex.googleplay.store.apps.games.codefighter.screen.BattleLogListFragment;
import jp.zennonex.googleplay.store.apps.games.codefighter.screen.BattleLogListListener;
import jp.zennonex.googleplay.store.apps.games.codefighter.screen.CaptureFragment;
import jp.zennonex.googleplay.store.apps.games.codefighter.screen.CaptureListener;
import jp.zennonex.googleplay.store.apps.games.codefighter.screen.FinishCallback;
import jp.zennonex.googleplay.store.apps.games.codefighter.screen.HelpFragment;
import jp.zennonex.googleplay.store.apps.games.codefighter.screen.HelpListFragment;
import jp.zennonex.googleplay.store.apps.games.codefighter.screen.HelpListListener;
import jp.zennonex.googleplay.store.apps.games.codefighter.screen.HelpListener;
import jp.zennonex.googleplay.store.apps.games.codefighter.screen.ProgressFragment;
import jp.zennonex.googleplay.store.apps.games.codefighter.screen.SpecialThanksFragment;
import jp.zennonex.googleplay.store.apps.games.codefighter.screen.TopActionListener;
import jp.zennonex.googleplay.store.apps.games.codefighter.screen.TopFragment;
import jp.zennonex.googleplay.store.apps.games.codefighter.view.AdmobLayout;

public class MainActivity extends a implements com.google.android.gms.games.multiplayer.f, b,
		BattleLogFragmentListener, BattleLogListListener, CaptureListener,
		HelpListListener, HelpListener, FinishCallback,
		TopActionListener, ContextProvider {
	/**
	 * Set in y_ on sign-in. startMatch, finishMatch and every store call from the callbacks read
	 * it, so those paths expect sign-in to have succeeded.
	 */
	Player currentPlayer;
	/**
	 * startMatch and finishMatch set this before findNextParticipant and the turn calls read it.
	 */
	public TurnBasedMatch currentMatch;
	/**
	 * Kept so that showToast and onPause can cancel it, which leaves at most one toast from this
	 * activity on screen.
	 */
	private Toast toast;
	ProgressFragment loadingFragment;
	SpecialThanksFragment specialThanksFragment;
	TopFragment mainMenuFragment;
	CaptureFragment captureFragment;
	BattleLogListFragment battleLogListFragment;
	BattleLogFragment battleLogFragment;
	HelpListFragment helpListFragment;
	HelpFragment helpFragment;
	/**
	 * The state sent as bytes with each turn. startMatch builds a fresh one, and finishMatch
	 * rebuilds it from the bytes stored in the match.
	 */
	public MatchData matchState;
	/**
	 * While true, startDownloadTask does nothing. It survives recreation through
	 * onSaveInstanceState and onCreate, and an OK result for request 10003 sets it back to false.
	 */
	boolean stopDownloadTask;
	private AdmobLayout admobLayout;
	/**
	 * Read by onCreateOptionsMenu to show the main menu group. It is false until onFinished sets
	 * it.
	 */
	private boolean menuEnabled = false;
	/**
	 * onBattleClicked sets this, and only showAfterBattle clears it. Until then a further battle
	 * click returns early.
	 */
	boolean busy;
	private jp.basicinc.gamefeat.android.sdk.a.b interstitial;
	com.google.api.services.drive.Drive driveService;

	/**
	 * Each call that gets past the flag starts a new DownloadGameDataAsyncTask. y_ also checks the
	 * flag before calling.
	 */
	private void startDownloadTask() {
		if (!stopDownloadTask) {
			DownloadGameDataAsyncTask task = new DownloadGameDataAsyncTask(this);
			task.execute();
		}
	}

	/**
	 * Replaces whatever is in the container with f. If commit throws IllegalStateException, the
	 * exception is swallowed and the screen stays as it was. With addToBackStack the entry can
	 * later be popped by resetFragments.
	 */
	private void showFragment(Fragment f, boolean addToBackStack) {
		FragmentTransaction tran = getFragmentManager().beginTransaction();
		tran.replace(R.id.fragment_container, f);
		if (addToBackStack) {
			tran.addToBackStack(null);
		}
		try {
			tran.commit();
		} catch (java.lang.IllegalStateException e) {

		}
	}

	/**
	 * The message is always logged. Any earlier toast is cancelled first, so a new toast replaces
	 * the old one rather than queueing behind it.
	 */
	private void showToast(String message, boolean isLong) {
		CodeFighterUtil.log(message);
		int duration = isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		this.cancelToast();
		this.toast = Toast.makeText(this, message, duration);
		this.toast.show();
	}

	void showLongToast(String message) {
		this.showToast(message, true);
	}
	
	private void showShortToast(String message) {
		this.showToast(message, false);
	}

	/**
	 * Takes this player's first turn. A new MatchData holds the current fighter's name in players,
	 * and its turnCount is incremented. Its bytes are then sent to the participant chosen by
	 * findNextParticipant, and TakeTurnCallback handles the reply.
	 */
	void startMatch(TurnBasedMatch match) {
		this.matchState = new MatchData();
		this.matchState.players = AppServices.getInstance().fighterManager.getFighter().name;
		this.matchState.turnCount++;
		this.currentMatch = match;

		// myId is used here only for the log; findNextParticipant looks it up again.
		String myId = this.currentMatch.a_(currentPlayer.f_());
		String theirId = this.findNextParticipant();

		CodeFighterUtil.log("Start Match:" + currentPlayer.f_() + ":" + myId
				+ ":" + theirId + ":" + this.matchState.players);

		// theirId is passed as it is, including when findNextParticipant returns null.
		com.google.android.gms.games.c.k.a(this.g(), match.c(),
				this.matchState.toBytes(), theirId)
				.a(new TakeTurnCallback(this));
	}

	// Decide who is getting the next turn.
	// Also handle the case of the player going "first"
	private String findNextParticipant() {
		String myId = this.currentMatch.a_(currentPlayer.f_());
		ArrayList<String> allPlayers = this.currentMatch.v();
		int desiredIndex = -1;

		// Picks the index after this player's id. With ids [A, B] and myId A, desiredIndex becomes
		// 1 and B is returned.
		for (int i = 0; i < allPlayers.size(); i++) {
			if (allPlayers.get(i).equals(myId))
				desiredIndex = i + 1;
		}

		// When this player is last, for example myId B in [A, B], desiredIndex is 2. The choice
		// then wraps to A only while t() is 0 or less; otherwise null is returned.
		if (desiredIndex < allPlayers.size())
			return allPlayers.get(desiredIndex);
		else {
			if (this.currentMatch.t() <= 0)
				return allPlayers.get(0);
			else
				return null;
		}
	}

	/**
	 * Ends the match using the state saved in it. FinishMatchCallback handles the reply.
	 */
	void finishMatch(TurnBasedMatch match) {
		CodeFighterUtil.log("End Match");

		this.currentMatch = match;

		// Get here and on down, use saved data
		this.matchState = MatchData.fromBytes(this.currentMatch.n());
		// Appends this fighter's name to the stored names. Stored "Alpha" with fighter "Beta"
		// gives "AlphavsBeta".
		this.matchState.players = matchState.players + "vs"
				+ AppServices.getInstance().fighterManager.getFighter().name;
		this.matchState.turnCount++;

		List<ParticipantResult> results = new ArrayList<ParticipantResult>();
		// Builds one ParticipantResult per id in v(), each with result 2 and
		// PLACING_UNINITIALIZED, so every listed participant gets the same result.
		for (String part : this.currentMatch.v()) {
			results.add(new ParticipantResult(part, 2,
					ParticipantResult.PLACING_UNINITIALIZED));
		}

		com.google.android.gms.games.c.k.a(this.g(), currentMatch.c(),
				this.matchState.toBytes(), results)
				.a(new FinishMatchCallback(this));
	}

	/**
	 * y_ passes this activity to c.k.a(g(), this). Any match that arrives here is added to the
	 * store with currentPlayer.
	 */
	@Override
	public void a(TurnBasedMatch match) {
		AppServices.getInstance().store.addFromMatch(match.e(), currentPlayer, match);
	}

	/**
	 * This handler and the two below only log; they change no state.
	 */
	@Override
	public void a(Invitation invitation) {
		CodeFighterUtil.log("invitation :" + invitation.e());
	}

	@Override
	public void d_(String s) {
		CodeFighterUtil.log("invitation removed:" + s);
	}

	@Override
	public void b(String s) {
		CodeFighterUtil.log("match removed:" + s);
	}

	@Override
	public Context getContext() {
		return this.getApplicationContext();
	}

	/**
	 * Turns on the main menu group read by onCreateOptionsMenu, clears back to the main menu, and
	 * runs loadAll while the loading screen is up.
	 */
	@Override
	public void onFinished() {
		this.menuEnabled = true;
		// This makes the menu rebuild, so onCreateOptionsMenu reads the new menuEnabled value.
		this.getFragmentManager().invalidateOptionsMenu();
		this.resetFragments();
		this.showLoading();
		AppServices.getInstance().loadAll();
		this.hideLoading();
	}

	@Override
	public void onReadCodeClicked() {
		this.pushFragment(this.captureFragment);
	}

	/**
	 * A current fighter id is required before anything else. The achievement call comes before the
	 * busy check, so it repeats on every click. busy or loadingFragment.isAdded() blocks a second
	 * search; TheirTurnCallback continues the flow.
	 */
	@Override
	public void onBattleClicked() {
		String playerId = AppServices.getInstance().fighterManager.getFighter().name;
		if (playerId == null || playerId.isEmpty()) {
			this.showShortToast("player is null");
			return;
		}

		com.google.android.gms.games.c.g.a(this.g(),
				this.getString(R.string.achievement_its_possible_to_play_on_other_players));

		if (this.busy || this.loadingFragment.isAdded()) {
			return;
		}

		this.busy = true;
		this.showLoading();
		// The query asks only for matches whose turn status is MATCH_TURN_STATUS_THEIR_TURN.
		com.google.android.gms.games.c.k.a(this.g(),
                new int[] { TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN })
                .a(new TheirTurnCallback(this));
	}

	@Override
	public void onBattleLogClicked() {
		this.pushFragment(this.battleLogListFragment);
	}

	@Override
	public void onGameFeatClicked() {
		this.interstitial.c(this);
	}

	@Override
	public void onBattleLogSelected(BattleRecord battle) {
		// The record is set on the fragment before it is pushed.
		this.battleLogFragment.battleLog = battle;
		this.pushFragment(this.battleLogFragment);
	}

	@Override
	public void onHelpSelected(Integer index) {
		// The index is set on the fragment before it is pushed, in the same way as
		// onBattleLogSelected.
		this.helpFragment.helpId = index;
		this.pushFragment(this.helpFragment);
	}

	/**
	 * The create achievement string goes to c.g.a on every save. The special-CPU one goes too, but
	 * only when idRegistry.isSpecialCpu accepts the current fighter. The main menu is then pushed
	 * as a new back-stack entry.
	 */
	@Override
	public void onSave() {
		com.google.android.gms.games.c.g.a(this.g(),
				this.getString(R.string.achievement_you_create_the_code_fighter));

		if (AppServices
				.getInstance().idRegistry.isSpecialCpu(AppServices.getInstance().fighterManager.getFighter())) {
			com.google.android.gms.games.c.g.a(this.g(),
							this.getString(R.string.achievement_you_found_the_special_cpu_));
		}

		this.pushFragment(this.mainMenuFragment);
	}

	@Override
	public void onBack() {
		this.pushFragment(this.mainMenuFragment);
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		CodeFighterUtil.log("onActivityResult");

		switch (requestCode) {
		// Only this request code is acted on. RESULT_OK clears stopDownloadTask so that a later
		// startDownloadTask can run; any other response is just logged.
		case 10003:
			if (responseCode == RESULT_OK)
				this.stopDownloadTask = false;
			else
				CodeFighterUtil
						.log("UserRecoverableAuthIOException authIntent startActivity responce failed.");
			break;

		default:
			break;
		}

		// Every request, handled or not, still reaches super.onActivityResult.
		super.onActivityResult(requestCode, responseCode, intent);
	}



	@Override
	public void onBackPressed() {
		// Back never pops the fragment stack here and never calls super. It always shows
		// Exchanger's finish screen instead.
		Exchanger.showFinishScreen(this, null, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		CodeFighterUtil.log("onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Restores the flag written by onSaveInstanceState, so a recreated activity keeps the
		// download stopped.
		if (savedInstanceState != null) {
			this.stopDownloadTask = savedInstanceState
					.getBoolean("stopDownloadTask");
			CodeFighterUtil.log("stopDownloadTask:" + this.stopDownloadTask);
		}

		ActionBar bar = this.getActionBar();
		if (bar != null) {
			bar.setDisplayShowTitleEnabled(false);
			bar.setLogo(R.drawable.ic_menu_home);
		}

		// Set before the fragments exist, so AppServices already has its context provider when any
		// of them runs.
		AppServices.getInstance().setContextProvider(this);
		UpdateScheduler.getInstance().start();

		// Each screen fragment is created once, and that same instance is pushed again each time
		// its screen is shown.
		this.loadingFragment = new ProgressFragment();
		this.specialThanksFragment = new SpecialThanksFragment();
		this.mainMenuFragment = new TopFragment();
		this.captureFragment = new CaptureFragment();
		this.battleLogListFragment = new BattleLogListFragment();
		this.battleLogFragment = new BattleLogFragment();
		this.helpListFragment = new HelpListFragment();
		this.helpFragment = new HelpFragment();

		// Every fragment except loadingFragment gets this activity as its listener.
		this.specialThanksFragment.setListener(this);
		this.mainMenuFragment.setListener(this);
		this.captureFragment.setListener(this);
		this.battleLogListFragment.setListener(this);
		this.battleLogFragment.setListener(this);
		this.helpListFragment.setListener(this);
		this.helpFragment.setListener(this);

		// The first screen goes in with no back-stack entry. onFinished later clears back to the
		// main menu.
		this.showFragment(this.specialThanksFragment, false);
		this.admobLayout = (AdmobLayout) this.findViewById(R.id.admob);
		// admobLayout.a(this) runs only when CodeFighterUtil.isEnabled() is true, but onPause,
		// onResume and onDestroy call admobLayout's other methods either way.
		if (CodeFighterUtil.isEnabled()) {
			this.admobLayout.a(this);
		}
		Exchanger.start(this, getString(R.string.exchanger_application_code),
				3, false);

		this.interstitial = new jp.basicinc.gamefeat.android.sdk.a.b();

		// The first account of type com.google, if there is one, becomes the credential's account.
		// With none, the credential is built with no account selected.
		Account[] accounts = AccountManager.get(this).getAccountsByType(
				"com.google");
		GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this,
				Arrays.asList(new String[] { "https://www.googleapis.com/auth/drive" }));
		if (accounts.length > 0) {
			credential.setSelectedAccountName(accounts[0].name);
		}

		// Built once, from the drive-scope credential above and named with app_name.
		this.driveService = new com.google.api.services.drive.Drive.Builder(
				AndroidHttp.newCompatibleTransport(),
				new GsonFactory(), credential).setApplicationName(
				this.getString(R.string.app_name)).build();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.main, menu);
		menu.setGroupVisible(R.id.menu_group_main, this.menuEnabled);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		CodeFighterUtil.log("onDestroy");
		this.admobLayout.c();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_achievement:
			this.startActivityForResult(com.google.android.gms.games.c.g.a(g()),
					10001);
			break;
		case R.id.menu_leaderboard:
			this.startActivityForResult(com.google.android.gms.games.c.i.a(g()),
					10002);
			break;
		case R.id.menu_help:
			this.pushFragment(this.helpListFragment);
			break;
		case R.id.menu_close:
			this.finish();
			break;
		case android.R.id.home:
			this.resetFragments();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		CodeFighterUtil.log("onPause");
		this.admobLayout.b();
		UpdateScheduler.getInstance().stop();
		this.cancelToast();
		super.onPause();
	}

	@Override
	protected void onResume() {
		CodeFighterUtil.log("onResume");
		super.onResume();
		UpdateScheduler.getInstance().resume();
		this.admobLayout.a();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		CodeFighterUtil.log("onSaveInstanceState");
		super.onSaveInstanceState(outState);
		outState.putBoolean("stopDownloadTask", this.stopDownloadTask);
	}

	@Override
	protected void onStart() {
		CodeFighterUtil.log("onStart");
		super.onStart();
		this.interstitial.a(this, false, false, false);
	}

	@Override
	protected void onStop() {
		CodeFighterUtil.log("onStop");
		// AppServices.saveAll runs on every stop, before super.onStop.
		AppServices.getInstance().saveAll();
		super.onStop();
	}

	/**
	 * Used only by showLoading. hideLoading takes the loading screen off again through
	 * removeFragment.
	 */
	private void addFragment(Fragment f) {
		FragmentTransaction tran = getFragmentManager().beginTransaction();
		// Uses add rather than replace, so the loading screen sits over the current screen, which
		// stays in place. If the commit fails, no loading screen appears.
		tran.add(R.id.fragment_container, f);
		try {
			tran.commit();
		} catch (java.lang.IllegalStateException e) {

		}
	}

	public void showLoading() {
		this.addFragment(this.loadingFragment);
	}

	public void hideLoading() {
		this.removeFragment(this.loadingFragment);
	}

	@Override
	public void x_() {
		CodeFighterUtil.log("onSignInFailed");
		this.showLongToast(this.getString(R.string.on_sign_in_failed));
	}

	@Override
	public void y_() {
		CodeFighterUtil.log("onSignInSucceeded");
		this.currentPlayer = com.google.android.gms.games.c.n.a(this.g());

		if (ContextProvider.getPendingMatch() != null) {
			TurnBasedMatch match = ContextProvider.getPendingMatch();
			// A pending match is added to the store only when its f() is MATCH_STATUS_COMPLETE;
			// any other status is ignored here.
			switch (match.f()) {
			case TurnBasedMatch.MATCH_STATUS_COMPLETE:
				AppServices.getInstance().store.addFromMatch(match.e(), this.currentPlayer, match);
				break;
			default:
				break;
			}
		}

		com.google.android.gms.games.c.j.a(this.g(), this);
		com.google.android.gms.games.c.k.a(g(), this);
		com.google.android.gms.games.c.k.a(this.g(),
                new int[] { TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN })
                .a(new CompletedMatchesCallback(this));
		com.google.android.gms.games.c.g.a(this.g(),
				this.getString(R.string.achievement_thank_you_));

		// startDownloadTask tests the same flag again.
		if (!this.stopDownloadTask) {
			this.startDownloadTask();
		}
	}

	private void resetFragments() {
		// The count is read once before the loop, so changes while it runs do not alter how many
		// times popBackStack() is called. The screen then ends on the main menu with no new entry.
		final int count = getFragmentManager().getBackStackEntryCount();
		for (int i = 0; i < count; i++) {
			getFragmentManager().popBackStack();
		}

		// Commits an empty transaction. Any IllegalStateException it throws is ignored.
		try {
			getFragmentManager().beginTransaction().commit();
		} catch (IllegalStateException e) {

		}
		this.showFragment(this.mainMenuFragment, false);
	}

	/**
	 * Every push adds a back-stack entry, even for the main menu. Entries therefore pile up until
	 * resetFragments pops them.
	 */
	private void pushFragment(Fragment f) {
		this.showFragment(f, true);
	}

	/**
	 * A commit that fails is swallowed, as in showFragment, and f then stays on screen.
	 */
	private void removeFragment(Fragment f) {
		FragmentTransaction tran = getFragmentManager().beginTransaction();
		tran.remove(f);
		try {
			tran.commit();
		} catch (java.lang.IllegalStateException e) {

		}
	}

	private void cancelToast() {
		if (this.toast != null) {
			this.toast.cancel();
		}
	}

	/**
	 * Can show two toasts, one for the match status and then one for the turn status. Because
	 * showToast cancels the earlier toast, the turn-status toast replaces the status toast when
	 * both apply.
	 */
	void updateMatch(TurnBasedMatch match) {
		int status = match.f();
		int turnStatus = match.g();

		CodeFighterUtil.log("Update Match:" + status + ":" + turnStatus);

		switch (status) {
		case TurnBasedMatch.MATCH_STATUS_CANCELED:
			this.showLongToast(this.getString(R.string.turnbasedmatch_match_status_canceled));
			break;
		case TurnBasedMatch.MATCH_STATUS_EXPIRED:
			this.showLongToast(this.getString(R.string.turnbasedmatch_match_status_expired));
			break;
		case TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING:
			this.showLongToast(this.getString(R.string.turnbasedmatch_match_status_auto_matching));
			break;
		case TurnBasedMatch.MATCH_STATUS_COMPLETE:
			// COMPLETE while the turn status is not COMPLETE gets the complete_force string.
			if (turnStatus != TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE) {
				this.showLongToast(this.getString(R.string.turnbasedmatch_match_status_complete_force));
			} else {
				this.showLongToast(this.getString(R.string.turnbasedmatch_match_status_complete));
			}
			break;
		default:
			break;
		}

		switch (turnStatus) {
		case TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN:
			this.showLongToast(this.getString(R.string.turnbasedmatch_turn_status_their));
			break;
		case TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN:
			this.showLongToast(this.getString(R.string.turnbasedmatch_turn_status_my));
			break;
		case TurnBasedMatch.MATCH_TURN_STATUS_INVITED:
			this.showLongToast(this.getString(R.string.turnbasedmatch_turn_status_invited));
			break;
		default:
			break;
		}
	}

	final void createQuickMatch() {
		CodeFighterUtil.log("Create Quick Match");

		// The bundle from realtime.d.a(1, 1, 0L) goes into the builder, and CreateMatchCallback
		// handles the reply.
		Bundle autoMatchCriteria = com.google.android.gms.games.multiplayer.realtime.d
				.a(1, 1, 0L);
		com.google.android.gms.games.multiplayer.turnbased.d tbmc = com.google.android.gms.games.multiplayer.turnbased.d.e()
				.a(autoMatchCriteria).a();
		com.google.android.gms.games.c.k.a(this.g(), tbmc).a(
				new CreateMatchCallback(this));
	}

	// status codes reported by the games API
	boolean handleMatchStatus(TurnBasedMatch match, int status) {
		// Only 0 and 5 return true, and 5 still shows the deferred toast before the caller goes
		// on. Every other value shows a toast and returns false, and values with no case are also
		// logged.
		switch (status) {
		case 0:
			return true;
		case 6507:
			this.showLongToast(this.getString(R.string.turnbasedmatch_status_locally_modified));
			break;
		case 6501:
			this.showLongToast(this.getString(R.string.turnbasedmatch_status_inactive_match));
			break;
		case 6505:
			this.showLongToast(this.getString(R.string.turnbasedmatch_status_already_rematched));
			break;
		case 2:
			this.showLongToast(this.getString(R.string.turnbasedmatch_status_reconnect_required));
			break;
		case 6001:
			this.showLongToast(this.getString(R.string.turnbasedmatch_status_not_trusted_tester));
			break;
		case 5:
			this.showLongToast(this.getString(R.string.turnbasedmatch_status_network_deferred));
			return true;
		case 6:
			this.showLongToast(this.getString(R.string.turnbasedmatch_status_network_failed));
			break;
		case 1:
			this.showLongToast(this.getString(R.string.turnbasedmatch_status_internal_failed));
			break;
		default:
			this.showLongToast(this.getString(R.string.turnbasedmatch_status_unknown));
			CodeFighterUtil.log("Did not have warning or string to deal with: "
					+ status);
			break;
		}

		return false;

	}

	/**
	 * vsCpu picks which streak is posted: the vs-CPU streak when true, the vs-player streak when
	 * false. A streak of 0 or 1 is never posted. Clearing busy at the end lets onBattleClicked run
	 * again.
	 */
	void showAfterBattle(boolean vsCpu) {
		CodeFighterUtil.log("showAfterBattle");

		// リーダーボードを更新
		if (vsCpu) {
			int winningStreak = AppServices.getInstance().store.getCpuWinningStreak();
			if (winningStreak > 1) {
				com.google.android.gms.games.c.i.a(this.g(),
						this.getString(R.string.leaderboard_vs_cpu_winning_streak_record), winningStreak);
			}
		} else {
			int playerWinningStreak = AppServices.getInstance().store.getPlayerWinningStreak();
			if (playerWinningStreak > 1) {
				com.google.android.gms.games.c.i.a(this.g(),
						this.getString(R.string.leaderboard_vs_player_winning_streak_record),
						playerWinningStreak);
			}

		}
		// Removes the loading screen that onBattleClicked added, before the battle log list is
		// pushed.
		this.hideLoading();
		this.pushFragment(this.battleLogListFragment);
		this.busy = false;
	}

	@Override
	public void onCameraError() {
		this.showLongToast(this
				.getString(R.string.fragment_capture_toast_camera_framework_bug));
		this.resetFragments();
	}

	/**
	 * Each back handler pushes its parent as a new entry rather than popping. The list and help
	 * list go to the main menu, a log goes to the list, and help goes to the help list.
	 */
	@Override
	public void onListBack() {
		this.pushFragment(this.mainMenuFragment);
	}

	@Override
	public void onBattleLogBack() {
		this.pushFragment(this.battleLogListFragment);
	}

	@Override
	public void onHelpListBack() {
		this.pushFragment(this.mainMenuFragment);
	}

	@Override
	public void onHelpBack() {
		this.pushFragment(this.helpListFragment);
	}
}
