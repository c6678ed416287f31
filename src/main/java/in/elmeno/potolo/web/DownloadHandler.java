/*
 * Confirms each download with a non-cancelable dialog before handing the URL, content disposition
 * and MIME type to WebUtils.startDownload. The negative button has no listener, so it only closes
 * the dialog.
 */
package in.elmeno.potolo.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.DownloadListener;

import in.elmeno.potolo.R;
import in.elmeno.potolo.util.AppContext;
import in.elmeno.potolo.util.WebUtils;

public class DownloadHandler implements DownloadListener {

	private Context context;

	DownloadHandler(Context context) {
		this.context = context;
	}

	private void downloadFile(String url, String contentDisposition, String mimeType,
			DialogInterface dialog, int which) {
		WebUtils.startDownload(context, url, contentDisposition, mimeType);
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimeType, long contentLength) {
		// The dialog is built on the current app context from AppContext, while the download
		// itself uses the context passed to the constructor.
		Context context = AppContext.getContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle(R.string.dialog_title_download);
		builder.setPositiveButton(R.string.dialog_button_positive,
				(dialog, which) -> downloadFile(url, contentDisposition, mimeType, dialog, which)
		);
		builder.setNegativeButton(R.string.dialog_button_negative, null);
		builder.create().show();
	}

}
