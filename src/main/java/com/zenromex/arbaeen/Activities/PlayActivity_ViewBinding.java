package com.zenromex.arbaeen.Activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zenromex.arbaeen.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PlayActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PlayActivity target;

  public PlayActivity_ViewBinding(PlayActivity target) {
    // Uses the window's decor view as the lookup root, so it must run after the content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public PlayActivity_ViewBinding(PlayActivity target, View source) {
    // The base constructor runs first and may leave btnDownload null, since its lookup is
    // optional.
    super(target, source);

    this.target = target;

    // Every lookup from here on is required: a missing id or a view that is not the named class
    // raises IllegalStateException, naming the field in the message.
    target.mBtn_repeat = Utils.findRequiredViewAsType(source, R.id.mBtn_repeat, "field 'mBtn_repeat'", ImageView.class);
    target.mBtn_shuffle = Utils.findRequiredViewAsType(source, R.id.mBtn_shuffle, "field 'mBtn_shuffle'", ImageView.class);
    target.mName_song = Utils.findRequiredViewAsType(source, R.id.mName_song, "field 'mName_song'", TextView.class);
    target.mArtist_song = Utils.findRequiredViewAsType(source, R.id.mArtist_song, "field 'mArtist_song'", TextView.class);
    target.mStart_time = Utils.findRequiredViewAsType(source, R.id.mStart_time, "field 'mStart_time'", TextView.class);
    target.mEnd_time = Utils.findRequiredViewAsType(source, R.id.mEnd_time, "field 'mEnd_time'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.mTitle, "field 'mTitle'", TextView.class);
    target.mTitleYear = Utils.findRequiredViewAsType(source, R.id.mTitle_year, "field 'mTitleYear'", TextView.class);
    target.mPrevious = Utils.findRequiredViewAsType(source, R.id.mPrevious, "field 'mPrevious'", ImageView.class);
    target.mNext = Utils.findRequiredViewAsType(source, R.id.mNext, "field 'mNext'", ImageView.class);
    target.mPlay_icon = Utils.findRequiredViewAsType(source, R.id.mPlay_icon, "field 'mPlay_icon'", ImageView.class);
    target.mBtn_download = Utils.findRequiredViewAsType(source, R.id.mBtn_download, "field 'mBtn_download'", ImageView.class);
    target.mBtn_share = Utils.findRequiredViewAsType(source, R.id.mBtn_share, "field 'mBtn_share'", ImageView.class);
    target.mLayout_play = Utils.findRequiredViewAsType(source, R.id.mLayout_play, "field 'mLayout_play'", RelativeLayout.class);
    // The field mLayout_back is bound to the btn_back id as an ImageButton, the same id the
    // downloads and playlist screens use.
    target.mLayout_back = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'mLayout_back'", ImageButton.class);
    target.mLayout_previous = Utils.findRequiredViewAsType(source, R.id.mLayout_previous, "field 'mLayout_previous'", LinearLayout.class);
    target.mLayout_next = Utils.findRequiredViewAsType(source, R.id.mLayout_next, "field 'mLayout_next'", LinearLayout.class);
    target.mLayout_shuffle = Utils.findRequiredViewAsType(source, R.id.mLayout_shuffle, "field 'mLayout_shuffle'", LinearLayout.class);
    target.mLayout_repeat = Utils.findRequiredViewAsType(source, R.id.mLayout_repeat, "field 'mLayout_repeat'", LinearLayout.class);
    target.mLayout_dl = Utils.findRequiredViewAsType(source, R.id.mLayout_dl, "field 'mLayout_dl'", LinearLayout.class);
    target.mLayout_share = Utils.findRequiredViewAsType(source, R.id.mLayout_share, "field 'mLayout_share'", LinearLayout.class);
    target.mSeek_bar = Utils.findRequiredViewAsType(source, R.id.mSeek_bar, "field 'mSeek_bar'", SeekBar.class);
    target.mProgress_bar = Utils.findRequiredViewAsType(source, R.id.mProgress_bar, "field 'mProgress_bar'", ProgressBar.class);
    // CircleImageView comes from the hdodenhof circleimageview library; the cast fails if the
    // layout uses a plain ImageView for mIcon_song.
    target.mIcon_song = Utils.findRequiredViewAsType(source, R.id.mIcon_song, "field 'mIcon_song'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    PlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so if unbind is called again the guard throws
    // instead of repeating the work.
    this.target = null;

    target.mBtn_repeat = null;
    target.mBtn_shuffle = null;
    target.mName_song = null;
    target.mArtist_song = null;
    target.mStart_time = null;
    target.mEnd_time = null;
    target.mTitle = null;
    target.mTitleYear = null;
    target.mPrevious = null;
    target.mNext = null;
    target.mPlay_icon = null;
    target.mBtn_download = null;
    target.mBtn_share = null;
    target.mLayout_play = null;
    target.mLayout_back = null;
    target.mLayout_previous = null;
    target.mLayout_next = null;
    target.mLayout_shuffle = null;
    target.mLayout_repeat = null;
    target.mLayout_dl = null;
    target.mLayout_share = null;
    target.mSeek_bar = null;
    target.mProgress_bar = null;
    target.mIcon_song = null;

    // Calling super last lets the base run its own guard and clear btnDownload; skipping it would
    // leave that view referenced by the activity.
    super.unbind();
  }
}
