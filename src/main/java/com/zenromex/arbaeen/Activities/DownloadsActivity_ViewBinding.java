package com.zenromex.arbaeen.Activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.zenromex.arbaeen.R;

public class DownloadsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DownloadsActivity target;

  public DownloadsActivity_ViewBinding(DownloadsActivity target) {
    // With no explicit source, lookups search the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public DownloadsActivity_ViewBinding(DownloadsActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws IllegalStateException if the id is absent or the view is not the
    // given class, so the layout must hold all twelve views.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    target.btnClear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'btnClear'", ImageButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.download_recycler, "field 'recyclerView'", RecyclerView.class);
    target.miniPlayer = Utils.findRequiredViewAsType(source, R.id.miniplayer_layout, "field 'miniPlayer'", ConstraintLayout.class);
    target.playerImage = Utils.findRequiredViewAsType(source, R.id.img_player, "field 'playerImage'", ImageView.class);
    target.playerIcon = Utils.findRequiredViewAsType(source, R.id.player_btn, "field 'playerIcon'", ImageButton.class);
    target.playerCurTime = Utils.findRequiredViewAsType(source, R.id.time_player, "field 'playerCurTime'", TextView.class);
    target.playerDuration = Utils.findRequiredViewAsType(source, R.id.duration_player, "field 'playerDuration'", TextView.class);
    target.playerSongArtist = Utils.findRequiredViewAsType(source, R.id.artistName_player, "field 'playerSongArtist'", TextView.class);
    target.playerSongName = Utils.findRequiredViewAsType(source, R.id.songName_player, "field 'playerSongName'", TextView.class);
    target.btnPlayPlayer = Utils.findRequiredViewAsType(source, R.id.play_player, "field 'btnPlayPlayer'", RelativeLayout.class);
    target.txtEmpty = Utils.findRequiredViewAsType(source, R.id.txt_empty, "field 'txtEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    DownloadsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference first makes a second unbind call hit the exception above instead of
    // clearing twice.
    this.target = null;

    target.btnBack = null;
    target.btnClear = null;
    target.recyclerView = null;
    target.miniPlayer = null;
    target.playerImage = null;
    target.playerIcon = null;
    target.playerCurTime = null;
    target.playerDuration = null;
    target.playerSongArtist = null;
    target.playerSongName = null;
    target.btnPlayPlayer = null;
    target.txtEmpty = null;

    super.unbind();
  }
}
