/*
 * Click handler that records the send time, calls two activity helpers, disables a and posts d to
 * b.
 */
package com.pay.ui.qdsafe;

import android.view.View;

import com.pay.tool.APPassWordTools;

final class SmmSendClickListener
  implements View.OnClickListener
{
  private APSmmActivity activity;

  SmmSendClickListener(APSmmActivity paramAPSmmActivity)
  {
    this.activity = paramAPSmmActivity;
  }

  public final void onClick(View paramView)
  {
    // sendTime is a static field, so this timestamp is visible to any code reading
    // APPassWordTools.
    APPassWordTools.sendTime = System.currentTimeMillis();
    System.out.println("click time=" + APPassWordTools.sendTime);
    APSmmActivity.access$3300(this.activity);
    APSmmActivity.access$4600(this.activity);
    this.activity.a.setEnabled(false);
    this.activity.b.post(this.activity.d);
  }
}
