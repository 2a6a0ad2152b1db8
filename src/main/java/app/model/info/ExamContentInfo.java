/*
 * Extends the content description with two exam flags read from an optional testInfo object, and
 * carries them through a parcel after the parent's data.
 */
package app.model.info;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamContentInfo extends ContentInfo {
   public boolean exam = false;
   public boolean needCheck = false;

   public ExamContentInfo(JSONObject jsonObject) throws JSONException {
      super(jsonObject);
      // Without testInfo both flags stay false; with it, isExam and needCheck must both be
      // present, or getBoolean throws JSONException.
      JSONObject testInfo = jsonObject.optJSONObject("testInfo");
      if (testInfo != null) {
         exam = testInfo.getBoolean("isExam");
         needCheck = testInfo.getBoolean("needCheck");
      }
   }

   public ExamContentInfo(Parcel in) {
      super(in);
      // Booleans travel as ints; any nonzero value reads back as true, matching the 1 or 0 written
      // below.
      exam = in.readInt() != 0;
      needCheck = in.readInt() != 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // The flags follow the parent's fields, so the parcel constructor reads them back after it.
      super.writeToParcel(dest, flags);
      dest.writeInt(exam ? 1 : 0);
      dest.writeInt(needCheck ? 1 : 0);
   }

   public static final Creator<ExamContentInfo> CREATOR = new Creator<ExamContentInfo>() {
      @Override
      public ExamContentInfo createFromParcel(Parcel in) {
         return new ExamContentInfo(in);
      }

      @Override
      public ExamContentInfo[] newArray(int size) {
         return new ExamContentInfo[size];
      }
   };
}
