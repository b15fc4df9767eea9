/*
 * Builds, but does not show, a back-key cancelable dialog in the loading style whose content is
 * the inflated loading layout with the given hint text.
 */
package cn.evmerix.base.service;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.evmerix.aishangtixue.R;

public class LoadingDialogFactory {

	public static Dialog createLoadingDialog(Context context,
			String loadingHint) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// Inflated with no parent, so the fill-parent params passed to setContentView below size
		// the content.
		View layout = inflater.inflate(R.layout.loading_dialog_h2, null);// 得到加载view
		RelativeLayout layout_root = (RelativeLayout) layout
				.findViewById(R.id.layout_root);// 加载布局

		TextView loadingTextView = (TextView) layout
				.findViewById(R.id.tv_loadingHint);// 中间提示内容

		// An empty hint, as RequestHelper passes, leaves the text view blank.
		loadingTextView.setText(loadingHint);

		// 创建自定义样式dialog
		Dialog loading = new Dialog(context, R.style.loading_dialog);

		loading.setCancelable(true);// 可以用“返回键”取消
		loading.setContentView(layout_root, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loading;

	}

}
