/*
 * Binds DoorBellSetDialogFragment's five mode checkboxes and the text views of four of them into
 * its fields. Checkbox changes go to its onCheckedChanged, and confirm and cancel clicks go to its
 * onClick. The push checkbox has no paired text view. Every other checkbox comes right after its
 * text view, so the pairs that onCheckedChanged links together are all stored by the time bind
 * returns.
 */
package com.ixroto.abortion.fragment.dialogfragment;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixroto.abortion.R;

public class DoorBellSetDialogFragment$$ViewBinder<T extends com.ixroto.abortion.fragment.dialogfragment.DoorBellSetDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field and the listener. The description names both uses, so a
    // missing id is reported against each of them.
    view = finder.findRequiredView(source, R.id.cb_mode_push, "field 'cb_mode_push' and method 'onCheckedChanged'");
    target.cb_mode_push = finder.castView(view, R.id.cb_mode_push, "field 'cb_mode_push'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton buttonView,
          boolean isChecked
        ) {
          target.onCheckedChanged(buttonView, isChecked);
        }
      });
    // Attaching a listener does not fire it, so no change reaches the fragment partway through
    // bind while a partner field is still unset.
    view = finder.findRequiredView(source, R.id.tv_mode_message, "field 'tv_mode_message'");
    target.tv_mode_message = finder.castView(view, R.id.tv_mode_message, "field 'tv_mode_message'");
    // The message box is linked to the incoming box below. Checking either one makes the fragment
    // uncheck the other.
    view = finder.findRequiredView(source, R.id.cb_mode_message, "field 'cb_mode_message' and method 'onCheckedChanged'");
    target.cb_mode_message = finder.castView(view, R.id.cb_mode_message, "field 'cb_mode_message'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton buttonView,
          boolean isChecked
        ) {
          target.onCheckedChanged(buttonView, isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_mode_incoming, "field 'tv_mode_incoming'");
    target.tv_mode_incoming = finder.castView(view, R.id.tv_mode_incoming, "field 'tv_mode_incoming'");
    // Bound after tv_mode_incoming, which the message handler disables whenever message is
    // checked.
    view = finder.findRequiredView(source, R.id.cb_mode_incoming, "field 'cb_mode_incoming' and method 'onCheckedChanged'");
    target.cb_mode_incoming = finder.castView(view, R.id.cb_mode_incoming, "field 'cb_mode_incoming'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton buttonView,
          boolean isChecked
        ) {
          target.onCheckedChanged(buttonView, isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_mode_sms, "field 'tv_mode_sms'");
    target.tv_mode_sms = finder.castView(view, R.id.tv_mode_sms, "field 'tv_mode_sms'");
    // The sms box is linked to the call box in the same way as message and incoming.
    view = finder.findRequiredView(source, R.id.cb_mode_sms, "field 'cb_mode_sms' and method 'onCheckedChanged'");
    target.cb_mode_sms = finder.castView(view, R.id.cb_mode_sms, "field 'cb_mode_sms'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton buttonView,
          boolean isChecked
        ) {
          target.onCheckedChanged(buttonView, isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_mode_call, "field 'tv_mode_call'");
    target.tv_mode_call = finder.castView(view, R.id.tv_mode_call, "field 'tv_mode_call'");
    // The last checkbox. From here on, all nine fields the fragment reads are set.
    view = finder.findRequiredView(source, R.id.cb_mode_call, "field 'cb_mode_call' and method 'onCheckedChanged'");
    target.cb_mode_call = finder.castView(view, R.id.cb_mode_call, "field 'cb_mode_call'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton buttonView,
          boolean isChecked
        ) {
          target.onCheckedChanged(buttonView, isChecked);
        }
      });
    // Confirm and cancel use debounced click listeners, so a double tap on confirm sends one
    // request.
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears the nine stored views. The buttons were never stored, so nothing is cleared for them.
   */
  @Override
  public void unbind(T target) {
    target.cb_mode_push = null;
    target.tv_mode_message = null;
    target.cb_mode_message = null;
    target.tv_mode_incoming = null;
    target.cb_mode_incoming = null;
    target.tv_mode_sms = null;
    target.cb_mode_sms = null;
    target.tv_mode_call = null;
    target.cb_mode_call = null;
  }
}
