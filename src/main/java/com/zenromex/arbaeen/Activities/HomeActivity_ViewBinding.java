package com.zenromex.arbaeen.Activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.zenromex.arbaeen.R;

public class HomeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target) {
    // Defaults the search root to the window's decor view, which only holds these views once the
    // activity's content is set.
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    super(target, source);

    this.target = target;

    // Required lookups fail with IllegalStateException on a missing id or a view of another class;
    // here the id album_recycler differs from the field name, and the error text names the field.
    target.mRecycler_category = Utils.findRequiredViewAsType(source, R.id.album_recycler, "field 'mRecycler_category'", RecyclerView.class);
    target.mRecycler_artist = Utils.findRequiredViewAsType(source, R.id.mRecycler_artist, "field 'mRecycler_artist'", RecyclerView.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'adContainer'", RelativeLayout.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mLayout_home_act, "field 'mainLayout'", CoordinatorLayout.class);
    // The same mini-player ids and field names appear in the downloads and playlist bindings.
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
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields means the guard above rejects any later call.
    this.target = null;

    target.mRecycler_category = null;
    target.mRecycler_artist = null;
    target.adContainer = null;
    target.mainLayout = null;
    target.miniPlayer = null;
    target.playerImage = null;
    target.playerIcon = null;
    target.playerCurTime = null;
    target.playerDuration = null;
    target.playerSongArtist = null;
    target.playerSongName = null;
    target.btnPlayPlayer = null;

    // The base call comes last; it clears btnDownload and has its own target guard.
    super.unbind();
  }
}
