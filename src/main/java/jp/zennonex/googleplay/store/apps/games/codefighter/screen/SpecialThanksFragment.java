/*
 * Plays the credits screen: three link panels fade in and then fade out one at a time after a
 * short delay, and the end of the set is reported to an AnimationEndListener. Tapping the root
 * view ends the animation at once, and tapping a panel opens its web page through an ACTION_VIEW
 * intent. The FinishCallback given to setListener is stored on the fragment, which is passed to
 * each animation listener.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.screen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.zennonex.googleplay.store.apps.games.codefighter.R;

/**
 * スペシャルサンクスフラグメント。
 */
public class SpecialThanksFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * The sequence of all six fades, created and started in onViewCreated and ended early by a tap
	 * on the root view.
	 */
	AnimatorSet		animations;
	FinishCallback	listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);

		View view = inflater.inflate(R.layout.fragment_specialthanks,
				container, false);
		// リンク。
		view.findViewById(R.id.fragment_specialthanks_link_usui)
				.setOnClickListener(this);
		view.findViewById(R.id.fragment_specialthanks_link_itouhiro)
				.setOnClickListener(this);
		view.findViewById(R.id.fragment_specialthanks_link_zxing)
				.setOnClickListener(this);
		// スキップ。
		view.findViewById(R.id.fragment_specialthanks).setOnClickListener(this);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// フェードインアニメーションの定義。
		List<LinearLayout> pictures = new ArrayList<LinearLayout>();
		pictures.add((LinearLayout) view
				.findViewById(R.id.fragment_specialthanks_link_usui));
		pictures.add((LinearLayout) view
				.findViewById(R.id.fragment_specialthanks_link_itouhiro));
		pictures.add((LinearLayout) view
				.findViewById(R.id.fragment_specialthanks_link_zxing));

		List<Animator> animes = new ArrayList<Animator>();
		for (LinearLayout picture : pictures) {
			// フレームレートを変更。
			ObjectAnimator.setFrameDelay(20);
			ObjectAnimator anime;

			// フェードイン。
			anime = ObjectAnimator.ofFloat(picture, "alpha", 0, 1);
			anime.setDuration(1500);
			anime.addListener(new ShowLayoutListener(this, picture));
			animes.add(anime);

			// フェードアウト。
			anime = ObjectAnimator.ofFloat(picture, "alpha", 1, 0);
			anime.setDuration(1500);
			anime.addListener(new HideLayoutListener(this, picture));
			animes.add(anime);
		}

		// フェードイン→フェードアウトを順番に実行する。
		animations = new AnimatorSet();
		// Played one after another after a 1000 ms delay: 1000 + 6 × 1500 = 10000 ms before the
		// set ends, unless a tap ends it sooner.
		animations.playSequentially(animes);
		animations.setStartDelay(1000);
		animations.addListener(new AnimationEndListener(this));

		// アニメーションの実行。
		animations.start();
	}

	/**
	 * 終了リスナーを設定する。
	 * 
	 * @param listener
	 *            FinishCallback
	 */
	public void setListener(FinishCallback listener) {
		this.listener = listener;
	}

	/**
	 * クリックリスナー。
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fragment_specialthanks: {
			// アニメーションを終了させる。
			animations.end();
			break;
		}
		case R.id.fragment_specialthanks_link_usui: {
			openLink("http://artist.example/frame2.html");
			break;
		}
		case R.id.fragment_specialthanks_link_itouhiro: {
			openLink("http://fontblog.example/entry/20130602/font");
			break;
		}
		case R.id.fragment_specialthanks_link_zxing: {
			openLink("https://github.com/zxing/zxing");
			break;
		}
		}
	}

	/**
	 * Hands the URL to whichever activity handles ACTION_VIEW for it, usually a browser.
	 */
	private void openLink(String url) {
		// リンク先をインテントで開く。
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		this.startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
