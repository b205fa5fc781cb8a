/*
 * Builds the app's loading dialog. The private constructor forces callers through createDialog,
 * which applies the CustomProgressDialog theme and load_layout and hands back an unshown dialog
 * for the caller to show and dismiss.
 */
package cq.magic.jmj.intent;

import android.app.Dialog;
import android.content.Context;

import cq.magic.jmj.main.R;

/**
 * The loading dialog every task shows while it waits for the server.
 */
public class Loadingprogressdialog extends Dialog {

	private Loadingprogressdialog(Context context, int theme) {
		super(context, theme);
	}

	public static Loadingprogressdialog createDialog(Context context) {
		Loadingprogressdialog dialog = new Loadingprogressdialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.load_layout);
		return dialog;
	}
}
