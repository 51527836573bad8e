package com.zenromex.arbaeen.Activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.zenromex.arbaeen.R;

public class PlayListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PlayListActivity target;

  public PlayListActivity_ViewBinding(PlayListActivity target) {
    // Searches the window's decor view by default, which holds the views only after the content
    // view is set.
    this(target, target.getWindow().getDecorView());
  }

  public PlayListActivity_ViewBinding(PlayListActivity target, View source) {
    super(target, source);

    this.target = target;

    // A missing id or a view of another class makes each required lookup throw
    // IllegalStateException with the field name in its text.
    target.mBtn_back = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'mBtn_back'", ImageButton.class);
    target.artistName = Utils.findRequiredViewAsType(source, R.id.artist_title, "field 'artistName'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.playlist_toolbar, "field 'mToolbar'", Toolbar.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'container'", LinearLayout.class);
    target.miniPlayer = Utils.findRequiredViewAsType(source, R.id.miniplayer_layout, "field 'miniPlayer'", ConstraintLayout.class);
    target.playerImage = Utils.findRequiredViewAsType(source, R.id.img_player, "field 'playerImage'", ImageView.class);
    target.playerIcon = Utils.findRequiredViewAsType(source, R.id.player_btn, "field 'playerIcon'", ImageButton.class);
    target.playerCurTime = Utils.findRequiredViewAsType(source, R.id.time_player, "field 'playerCurTime'", TextView.class);
    target.playerDuration = Utils.findRequiredViewAsType(source, R.id.duration_player, "field 'playerDuration'", TextView.class);
    target.playerSongArtist = Utils.findRequiredViewAsType(source, R.id.artistName_player, "field 'playerSongArtist'", TextView.class);
    target.playerSongName = Utils.findRequiredViewAsType(source, R.id.songName_player, "field 'playerSongName'", TextView.class);
    target.btnPlayPlayer = Utils.findRequiredViewAsType(source, R.id.play_player, "field 'btnPlayPlayer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PlayListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this first means any second unbind call fails at the guard rather than clearing
    // again.
    this.target = null;

    target.mBtn_back = null;
    target.artistName = null;
    target.mToolbar = null;
    target.container = null;
    target.miniPlayer = null;
    target.playerImage = null;
    target.playerIcon = null;
    target.playerCurTime = null;
    target.playerDuration = null;
    target.playerSongArtist = null;
    target.playerSongName = null;
    target.btnPlayPlayer = null;

    // The base call comes last to clear btnDownload and the base's own target reference.
    super.unbind();
  }
}
