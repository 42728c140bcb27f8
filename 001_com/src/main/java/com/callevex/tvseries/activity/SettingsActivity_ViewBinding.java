/*
 * Copies ten views of the settings layout into SettingsActivity's fields when it is built, and
 * sets the same ten to null in unbind. The assignments and the clearings must stay in step. A
 * field added to only the first list keeps its view after the screen is gone. A field added to
 * only the second list is never set.
 */
package com.callevex.tvseries.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callevex.tvseries.R;
import com.callevex.tvseries.view.SimpleZoomView;

/**
 * Binds the radio buttons, groups, check boxes and the update view of SettingsActivity; it has no
 * click handlers, the activity sets its listeners itself.
 */
public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
    protected T target;

    @UiThread
    public SettingsActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each radio button gets its own field, and its group is bound as a separate field below.
        target.nh1 = Utils.findRequiredViewAsType(source, R.id.nh1, "field 'nh1'", RadioButton.class);
        target.nh2 = Utils.findRequiredViewAsType(source, R.id.nh2, "field 'nh2'", RadioButton.class);
        target.nh3 = Utils.findRequiredViewAsType(source, R.id.nh3, "field 'nh3'", RadioButton.class);
        target.jm1 = Utils.findRequiredViewAsType(source, R.id.jm1, "field 'jm1'", RadioButton.class);
        target.jm2 = Utils.findRequiredViewAsType(source, R.id.jm2, "field 'jm2'", RadioButton.class);
        target.rgNeihe = Utils.findRequiredViewAsType(source, R.id.rgNeihe, "field 'rgNeihe'", RadioGroup.class);
        target.rgJiema = Utils.findRequiredViewAsType(source, R.id.rgJiema, "field 'rgJiema'", RadioGroup.class);
        // viewCheck must be a SimpleZoomView; a view of another type under this id fails the cast
        // at bind time.
        target.viewCheck = Utils.findRequiredViewAsType(source, R.id.viewCheck, "field 'viewCheck'", SimpleZoomView.class);
        target.ckTipNh = Utils.findRequiredViewAsType(source, R.id.ckTipNh, "field 'ckTipNh'", CheckBox.class);
        target.handCheck = Utils.findRequiredViewAsType(source, R.id.handCheck, "field 'handCheck'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, because target is set to null at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.nh1 = null;
        target.nh2 = null;
        target.nh3 = null;
        target.jm1 = null;
        target.jm2 = null;
        target.rgNeihe = null;
        target.rgJiema = null;
        target.viewCheck = null;
        target.ckTipNh = null;
        target.handCheck = null;

        // With target dropped, this binding no longer holds a reference to the activity.
        this.target = null;
    }
}
