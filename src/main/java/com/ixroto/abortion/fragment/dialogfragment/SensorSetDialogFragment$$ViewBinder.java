/*
 * Generated ButterKnife binder that wires the sensor settings dialog's views to its fields and
 * handlers. bind looks up each view by id in the given source, stores it in the matching field of
 * the target, and attaches listeners that forward to the target's onCheckedChanged and onClick.
 * unbind clears those fields once the views are no longer in use.
 */
package com.ixroto.abortion.fragment.dialogfragment;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixroto.abortion.R;

public class SensorSetDialogFragment$$ViewBinder<T extends com.ixroto.abortion.fragment.dialogfragment.SensorSetDialogFragment>
  implements ButterKnife.ViewBinder<T>
{
  public SensorSetDialogFragment$$ViewBinder() {}
  
  /**
   * findRequiredView throws when an id is missing from the inflated layout, and the description
   * string names the field or method in that error; casting happens in castView, so a view of the
   * wrong type also fails here rather than later.
   */
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    target.tv_sensor_push = finder.castView(finder.findRequiredView(source, R.id.tv_sensor_push, "field 'tv_sensor_push'"), R.id.tv_sensor_push, "field 'tv_sensor_push'");
    target.cb_sensor_push = finder.castView(finder.findRequiredView(source, R.id.cb_sensor_push, "field 'cb_sensor_push'"), R.id.cb_sensor_push, "field 'cb_sensor_push'");
    target.tv_sensor_alarm = finder.castView(finder.findRequiredView(source, R.id.tv_sensor_alarm, "field 'tv_sensor_alarm'"), R.id.tv_sensor_alarm, "field 'tv_sensor_alarm'");
    target.cb_sensor_alarm = finder.castView(finder.findRequiredView(source, R.id.cb_sensor_alarm, "field 'cb_sensor_alarm'"), R.id.cb_sensor_alarm, "field 'cb_sensor_alarm'");
    target.tv_sensor_incoming = finder.castView(finder.findRequiredView(source, R.id.tv_sensor_incoming, "field 'tv_sensor_incoming'"), R.id.tv_sensor_incoming, "field 'tv_sensor_incoming'");
    target.cb_sensor_incoming = finder.castView(finder.findRequiredView(source, R.id.cb_sensor_incoming, "field 'cb_sensor_incoming'"), R.id.cb_sensor_incoming, "field 'cb_sensor_incoming'");
    target.tv_sensor_sms = finder.castView(finder.findRequiredView(source, R.id.tv_sensor_sms, "field 'tv_sensor_sms'"), R.id.tv_sensor_sms, "field 'tv_sensor_sms'");
    // The SMS checkbox is looked up once and used for both the field and the listener, which is
    // why its description names both the field and onCheckedChanged.
    View view = finder.findRequiredView(source, R.id.cb_sensor_sms, "field 'cb_sensor_sms' and method 'onCheckedChanged'");
    target.cb_sensor_sms = finder.castView(view, R.id.cb_sensor_sms, "field 'cb_sensor_sms'");
    ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      // Only the SMS and call checkboxes get a change listener; the push, alarm and incoming boxes
      // are bound as fields only.
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    target.tv_sensor_call = finder.castView(finder.findRequiredView(source, R.id.tv_sensor_call, "field 'tv_sensor_call'"), R.id.tv_sensor_call, "field 'tv_sensor_call'");
    // The call checkbox gets the same forwarding listener as the SMS box, so one target method
    // handles both and tells them apart by view id.
    view = finder.findRequiredView(source, R.id.cb_sensor_call, "field 'cb_sensor_call' and method 'onCheckedChanged'");
    target.cb_sensor_call = finder.castView(view, R.id.cb_sensor_call, "field 'cb_sensor_call'");
    ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    ((View)finder.findRequiredView(source, R.id.btn_confirm, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener()
    {
      // DebouncingOnClickListener ignores repeat clicks that come too close together, so a double
      // tap on confirm starts one save rather than two.
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    ((View)finder.findRequiredView(source, R.id.btn_cancel, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener()
    {
      // Cancel forwards to the same target onClick as confirm; the target picks the action by view
      // id.
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
  }
  
  /**
   * Only the fields are set to null here; the listeners attached in bind stay on the views
   * themselves.
   */
  public void unbind(T target)
  {
    target.tv_sensor_push = null;
    target.cb_sensor_push = null;
    target.tv_sensor_alarm = null;
    target.cb_sensor_alarm = null;
    target.tv_sensor_incoming = null;
    target.cb_sensor_incoming = null;
    target.tv_sensor_sms = null;
    target.cb_sensor_sms = null;
    target.tv_sensor_call = null;
    target.cb_sensor_call = null;
  }
}
