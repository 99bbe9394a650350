/*
 * Click handler that checks the entered verification code and passes it on to the activity.
 */
package com.pay.ui.qdsafe;

import android.text.TextUtils;
import android.view.View;

import com.pay.tool.APCommMethod;
import com.pay.ui.common.APCommonMethed;

final class SmmVerifyClickListener
  implements View.OnClickListener
{
  private APSmmActivity activity;

  SmmVerifyClickListener(APSmmActivity paramAPSmmActivity)
  {
    this.activity = paramAPSmmActivity;
  }

  public final void onClick(View paramView)
  {
    String str = this.activity.vercodeEdit.getText().toString();
    // TextUtils.isEmpty treats null and zero length alike, so a whitespace-only code passes this
    // check; the error text is looked up by resource name at run time.
    if (TextUtils.isEmpty(str))
    {
      APCommonMethed.showToast(this.activity, APCommMethod.getStringId(this.activity, "unipay_vercode_error"), "", false);
      return;
    }
    APSmmActivity.access$3800(this.activity, str);
  }
}
