package app.model.info;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamContentInfo extends ContentInfo {
   public boolean exam = false;
   public boolean needCheck = false;

   public ExamContentInfo(JSONObject jsonObject) throws JSONException {
      super(jsonObject);
      // When "testInfo" is absent, both flags stay false; when it is present, both keys are
      // required.
      JSONObject testInfo = jsonObject.optJSONObject("testInfo");
      if (testInfo != null) {
         exam = testInfo.getBoolean("isExam");
         needCheck = testInfo.getBoolean("needCheck");
      }
   }
}
