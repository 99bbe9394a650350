/*
 * Stand-in for the QQ sign-in SDK (oicq.wlogin_sdk), which is not published on any registry; QQ
 * sign-in is not rebuilt here. See request/WtloginHelper for what the stand-in does.
 */
package oicq.wlogin_sdk.tools;

import android.os.Parcel;
import android.os.Parcelable;

/** Why a request failed, to show the user. */
public class ErrMsg implements Parcelable {
    private final String mTitle;
    private final String mMessage;

    public ErrMsg(String title, String message) {
        mTitle = title;
        mMessage = message;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mTitle);
        out.writeString(mMessage);
    }

    public static final Creator<ErrMsg> CREATOR = new Creator<ErrMsg>() {
        @Override
        public ErrMsg createFromParcel(Parcel in) {
            return new ErrMsg(in.readString(), in.readString());
        }

        @Override
        public ErrMsg[] newArray(int size) {
            return new ErrMsg[size];
        }
    };
}
