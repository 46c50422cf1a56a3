/*
 * Static helpers for building strings, layout parameters and drawable states, plus a few calls
 * into ad and binder libraries. Each method runs one fixed sequence of calls and returns its
 * result.
 */
package app.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.forecast.hourly.CurrentWeatherCard;

import c.c.b.a.c.j;

import com.applovin.impl.sdk.c.b_2;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;

public class AppUtils {

    /**
     * Multiplies before dividing so integer division loses less: w 100, actualW 720, expectedW
     * 360, offset 4 gives 204. An expectedW of 0 throws, and a large product can overflow int.
     */
    public static int scaleOffset(int w,int actualW,int expectedW,int offset){return w*actualW/expectedW + offset;}

    /**
     * String.valueOf turns null into the text null, so a null text with offset 1 gives 5.
     */
    public static int lengthWithOffset(String text,int offset){return String.valueOf(text).length() + offset;}

    /**
     * cap only sizes the builder's initial buffer and does not change the result; a negative cap
     * throws.
     */
    public static String concatWithCapacity(int cap,String a,String b,String c){return new StringBuilder(cap).append(a).append(b).append(c).toString();}

    /**
     * The fragment is appended through its toString.
     */
    public static String concatFragment(String a,Fragment b,String c){return a+b+c;}

    public static String concat(String a,String b){return a+b;}

    public static String concat3(String a,String b,String c){return a+b+c;}

    /**
     * The caller's builder keeps the appended text, and the return value is its whole contents,
     * not only a and b.
     */
    public static String appendTwo(StringBuilder sb,String a,String b){sb.append(a);sb.append(b);return sb.toString();}

    public static String appendThree(StringBuilder sb,String a,String b,String c){sb.append(a);sb.append(b);sb.append(c);return sb.toString();}

    /**
     * Puts the parser's current position description before the message, for error text.
     */
    public static String appendParserPosition(XmlPullParser parser,StringBuilder sb,String msg){sb.append(parser.getPositionDescription());sb.append(msg);return sb.toString();}

    /**
     * Returns the builder itself so the caller can keep appending.
     */
    public static StringBuilder newBuilderWithCapacity(int cap,String a,String b,String c,String d){return new StringBuilder(cap).append(a).append(b).append(c).append(d);}

    public static StringBuilder newBuilder(String s){return new StringBuilder().append(s);}

    public static void addColorState(int color,StateListDrawable drawable,int[] stateSet){
        drawable.addState(stateSet,new ColorDrawable(color));
    }

    /**
     * Passes the tag and the error to j.F2, then returns a new RemoteException that carries
     * neither message nor cause, for the caller to throw.
     */
    public static RemoteException createRemoteException(String logTag,Throwable e){
        j.F2(logTag, e);
        return new RemoteException();
    }

    public static void applyTypeface(CurrentWeatherCard card,TextView textView) {
        textView.setTypeface(card.getActivity().getLightTypeface());
    }

    public static void appendWithChar(StringBuilder sb,String a,char c,String b){
        sb.append(a);
        sb.append(c);
        sb.append(b);
    }

    public static void appendAll(StringBuilder sb,String a,String b,String c,String d){
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
    }

    /**
     * Adds one rule with no anchor view, so it fits parent-relative rules only.
     */
    public static RelativeLayout.LayoutParams createLayoutParams(int w,int h,int rule){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.addRule(rule);return params;
    }

    /**
     * Converts the duration to milliseconds before passing it with the tag, so 2 seconds becomes
     * 2000.
     */
    public static b_2 createAdRequest(TimeUnit t,long l,String logTag){
        return b_2.a(logTag, t.toMillis(l));
    }

    /**
     * The parcel is recycled after the binder is read, so the caller must not use it afterwards.
     */
    public static c.c.b.a.d.a_2 readBinderInterface(Parcel parcel){
        c.c.b.a.d.a_2 interfaceHandler = c.c.b.a.d.a_2.a_3.t0(parcel.readStrongBinder());
        parcel.recycle();
        return interfaceHandler;
    }

    /**
     * Replaces any earlier value under key and returns returnVal boxed, whatever was stored.
     */
    public static Integer putAndReturn(int value,HashMap map,Integer key,int returnVal){
        map.put(key,value);return returnVal;
    }

    /**
     * The int is appended as decimal text, so "n=" and 5 give n=5.
     */
    public static String buildStringWithInt(int cap,String a,int b){
        return new StringBuilder(cap)
                .append(a)
                .append(b)
                .toString();
    }

    public static String buildStringWithInts(int cap,String a,int b,String c,int d){
        return new StringBuilder(cap)
                .append(a)
                .append(b)
                .append(c)
                .append(d)
                .toString();
    }

    public static String buildString(int cap,String a,String b){
        return new StringBuilder(cap).append(a).append(b).toString();
    }
}
