/*
 * Looks up the seven views of a ModuleMyCollectRecyclerAdapter item holder in its inflated item
 * view and stores them in the holder's fields. Each lookup requires the id to be present in the
 * layout with the given type. The constructor must run before the holder reads any of those
 * fields. unbind clears them and then the stored target, so it can run only once.
 */
package com.callevex.tvseries.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;

public class ModuleMyCollectRecyclerAdapter$MViewHolder_ViewBinding<T extends ModuleMyCollectRecyclerAdapter.MViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ModuleMyCollectRecyclerAdapter$MViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivGridCover = Utils.findRequiredViewAsType(source, R.id.ivGridCover, "field 'ivGridCover'", ImageView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The holder field tvTitleUnfouce is paired with the view id tv_title_coll_unfouce, so
    // renaming either side must keep this pairing.
    target.tvTitleUnfouce = Utils.findRequiredViewAsType(source, R.id.tv_title_coll_unfouce, "field 'tvTitleUnfouce'", TextView.class);
    target.tvActor = Utils.findRequiredViewAsType(source, R.id.tv_actor, "field 'tvActor'", TextView.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is the only record of whether bindings are live; once unbind has set it to null, any
    // further call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field means the holder no longer keeps references to these views after unbind.
    target.ivGridCover = null;
    target.tvScore = null;
    target.tvState = null;
    target.tvTitle = null;
    target.tvTitleUnfouce = null;
    target.tvActor = null;
    target.layoutContent = null;

    this.target = null;
  }
}
