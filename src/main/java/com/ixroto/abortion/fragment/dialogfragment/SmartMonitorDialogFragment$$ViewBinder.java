/*
 * Generated ButterKnife binder for the monitor on/off dialog. bind stores the two radio buttons in
 * the target and routes their check changes to its onCheckedChanged. It sends clicks on the two
 * surrounding rows and on the confirm and cancel buttons to its onClick, and unbind clears the two
 * fields.
 */
package com.ixroto.abortion.fragment.dialogfragment;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixroto.abortion.R;

public class SmartMonitorDialogFragment$$ViewBinder<T extends com.ixroto.abortion.fragment.dialogfragment.SmartMonitorDialogFragment>
  implements ButterKnife.ViewBinder<T>
{
  public SmartMonitorDialogFragment$$ViewBinder() {}
  
  /**
   * Each lookup fails if its id is missing from the layout, and the description string names the
   * field or method in that error.
   */
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    View view = finder.findRequiredView(source, R.id.rb_open, "field 'rb_open' and method 'onCheckedChanged'");
    target.rb_open = finder.castView(view, R.id.rb_open, "field 'rb_open'");
    ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    // The close button is looked up once and used for both the field and the listener, the same
    // way as the open button.
    view = finder.findRequiredView(source, R.id.rb_close, "field 'rb_close' and method 'onCheckedChanged'");
    target.rb_close = finder.castView(view, R.id.rb_close, "field 'rb_close'");
    ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    ((View)finder.findRequiredView(source, R.id.rl_close, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener()
    {
      // The open and close rows have no fields; they are bound only for clicks. The debouncing
      // listener drops clicks that come too close together.
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    ((View)finder.findRequiredView(source, R.id.rl_open, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    ((View)finder.findRequiredView(source, R.id.btn_confirm, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    ((View)finder.findRequiredView(source, R.id.btn_cancel, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
  }
  
  /**
   * The listeners attached in bind are left on the views; only the two fields are nulled.
   */
  public void unbind(T target)
  {
    target.rb_open = null;
    target.rb_close = null;
  }
}
