package cq.magic.jmj.intent;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import cq.magic.jmj.main.R;

/**
 * The loading dialog every task shows while it waits for the server.
 */
public class Loadingprogressdialog extends Dialog {

	public Loadingprogressdialog(Context context, int theme) {
		super(context, theme);
	}

	public static Loadingprogressdialog createDialog(Context context) {
		Loadingprogressdialog dialog = new Loadingprogressdialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.load_layout);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}
}
