/*
 * Shows one help page: the title is the text of helpId, and loadHelpText picks the body, which is
 * a fixed string, the license text from the app assets, or a placeholder for any other ID. helpId
 * must be set before the view is created, and the back button forwards to the HelpListener given
 * to setListener.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.screen;

import android.app.ActionBar;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.zennonex.googleplay.store.apps.games.codefighter.R;
import jp.zennonex.googleplay.store.apps.games.codefighter.view.AdmobLayout;

/**
 * ヘルプフラグメント。
 */
public class HelpFragment extends BaseFragment implements View.OnClickListener {

	public Integer		helpId;

	HelpListener		listener;

	/**
	 * Maps a help title ID to its body: the first title gets its paired content string, the second
	 * gets the licenses file, and any other ID gets the common placeholder. A null helpId fails
	 * when the switch unboxes it.
	 */
	private CharSequence loadHelpText(Integer helpId) {
		CharSequence helpText;
		switch (helpId) {
		case R.string.fragment_helplist_textview_title_help1:
			helpText = getActivity().getText(
					R.string.fragment_helplist_textview_content_help1);
			break;
		case R.string.fragment_helplist_textview_title_help2:
			helpText = this.readLicenses();
			break;
		default:
			helpText = getActivity().getText(R.string.fragment_common_textview_none);
		}
		return helpText;
	}

	private CharSequence readLicenses() {
		InputStream in = null;
		ByteArrayOutputStream out = null;
		try {
			AssetManager am = getActivity().getAssets();
			in = am.open("LICENSES.txt");
			out = new ByteArrayOutputStream();
			byte buf[] = new byte[1024 * 4]; // 4kb
			// Copies the asset in 4 KB chunks until read reports the end of the stream, then
			// decodes all the bytes as UTF-8 at once, so a multibyte character split across two
			// chunks still decodes correctly.
			for (;;) {
				int len = in.read(buf);
				if (len <= 0) {
					break;
				}
				out.write(buf, 0, len);
			}
			return new String(out.toByteArray(), "UTF8");

		} catch (IOException e) {
			// On a read failure the page shows the placeholder text instead of the licenses.
			e.printStackTrace();
			return getActivity().getText(R.string.fragment_common_textview_none);
		} finally {
			// Both streams are closed on every path, including the successful return; errors from
			// closing are only logged.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);

		View view = inflater.inflate(R.layout.fragment_help, container, false);
		view.findViewById(R.id.fragment_help_button_back).setOnClickListener(
				this);

		// 広告スペースの高さを広告の高さに合わせる。
		final View adSpaceView = view
				.findViewById(R.id.fragment_help_admob_space);
		ViewGroup.LayoutParams params = adSpaceView.getLayoutParams();
		params.height = AdmobLayout.adHeight;
		adSpaceView.setLayoutParams(params);

		setHasOptionsMenu(true);

		// ヘルプタイトル表示。
		((TextView) view.findViewById(R.id.fragment_help_textview_title))
				.setText(getActivity().getText(helpId));

		// ヘルプ内容表示。
		((TextView) view.findViewById(R.id.fragment_help_textview_content))
				.setText(loadHelpText(helpId));

		return view;
	}

	/**
	 * ヘルプリスナーを設定する。
	 * 
	 * @param listener
	 *            HelpListener
	 */
	public void setListener(HelpListener listener) {
		this.listener = listener;
	}

	/**
	 * クリックリスナー。
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fragment_help_button_back:
			// 戻る
			listener.onHelpBack();
			break;
		}
	}

}
