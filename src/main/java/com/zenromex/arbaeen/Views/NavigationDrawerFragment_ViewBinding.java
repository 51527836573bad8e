/*
 * Looks up seven views in a NavigationDrawerFragment's layout by id and stores them in the
 * fragment's fields when constructed, then sets those fields back to null in unbind, which may run
 * only once per binding.
 */
package com.zenromex.arbaeen.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenromex.arbaeen.R;

public class NavigationDrawerFragment_ViewBinding implements Unbinder {
  private NavigationDrawerFragment target;

  public NavigationDrawerFragment_ViewBinding(NavigationDrawerFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException when the id is absent from source or
    // the view is not of the given class; the quoted text names the field in that message.
    target.mLayout_close = Utils.findRequiredViewAsType(source, R.id.mLayout_close, "field 'mLayout_close'", LinearLayout.class);
    target.mLayout_rate = Utils.findRequiredViewAsType(source, R.id.mLayout_rate, "field 'mLayout_rate'", LinearLayout.class);
    target.mLayout_privacy = Utils.findRequiredViewAsType(source, R.id.mLayout_privacy, "field 'mLayout_privacy'", LinearLayout.class);
    target.mLayout_select_lang = Utils.findRequiredViewAsType(source, R.id.mLayout_select_lang, "field 'mLayout_select_lang'", LinearLayout.class);
    target.mLayout_clear_cash = Utils.findRequiredViewAsType(source, R.id.mLayout_clear_cash, "field 'mLayout_clear_cash'", LinearLayout.class);
    target.mLayout_downloads = Utils.findRequiredViewAsType(source, R.id.mLayout_downloads, "field 'mLayout_downloads'", LinearLayout.class);
    target.img_lang = Utils.findRequiredViewAsType(source, R.id.img_lang, "field 'img_lang'", ImageView.class);
  }

  @Override
  public void unbind() {
    NavigationDrawerFragment target = this.target;
    // Together with clearing this.target next, this makes a second unbind call throw instead of
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to views from the bound layout.
    target.mLayout_close = null;
    target.mLayout_rate = null;
    target.mLayout_privacy = null;
    target.mLayout_select_lang = null;
    target.mLayout_clear_cash = null;
    target.mLayout_downloads = null;
    target.img_lang = null;
  }
}
