/*
 * Keeps a JSON object alongside the content types parsed from its contentTypes array, and moves
 * both between Android components as a Parcelable: the JSON text is written first and the type
 * list second, and the parcel constructor reads them in that same order.
 */
package app.model.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.talrilix.school.library.jni.ContentType;

public class ContentInfo implements Parcelable {
   public JSONObject jsonObject;
   public List<ContentType> contentTypes = new ArrayList<>();

   @Override
   public String toString() {
      return "ContentInfo{" +
            "jsonObject=" + jsonObject +
            ", contentTypes=" + contentTypes +
            '}';
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(jsonObject.toString());
      dest.writeList(contentTypes);
   }

   public ContentInfo(JSONObject jsonObject) throws JSONException {
      this.jsonObject = jsonObject;
      // getJSONArray throws JSONException when the key is missing or not an array, so construction
      // fails rather than yielding an empty list.
      JSONArray typeArray = jsonObject.getJSONArray("contentTypes");
      for (int i = 0; i < typeArray.length(); i++) {
         ContentType type = ContentType.valueOf(typeArray.getString(i));
         contentTypes.add(type);
      }
   }

   public ContentInfo(Parcel in) {
      try {
         // If the text cannot be parsed the error is only printed, jsonObject keeps its null
         // default, and reading continues so the list still lines up.
         jsonObject = new JSONObject(in.readString());
      } catch (JSONException e) {
         e.printStackTrace();
      }
      contentTypes = new ArrayList<>();
      in.readList(contentTypes, ContentType.class.getClassLoader());
   }

   public static final Creator<ContentInfo> CREATOR = new Creator<ContentInfo>() {
      @Override
      public ContentInfo createFromParcel(Parcel in) {
         return new ContentInfo(in);
      }

      @Override
      public ContentInfo[] newArray(int size) {
         return new ContentInfo[size];
      }
   };
}
