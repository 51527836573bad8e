/*
 * Binds the activity's optional download button from a view tree through ButterKnife and clears it
 * again on unbind; the activity bindings below extend it and chain into both steps.
 */
package com.zenromex.arbaeen.Activities;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenromex.arbaeen.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  public BaseActivity_ViewBinding(BaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // If the layout has no btn_download view, the field is set to null rather than failing.
    target.btnDownload = Utils.findOptionalViewAsType(source, R.id.btn_download, "field 'btnDownload'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnDownload = null;
  }
}
