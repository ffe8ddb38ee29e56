/*
 * Serializes a list of file descriptions into a JSON object that holds them under file_list.
 */
package com.renvozo.library.optimus.apm;

import androidx.annotation.RestrictTo;

import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class FileListEntity {

    private static final String FILE_LIST = "file_list";

    /**
     * 构建 FileList 实体
     *
     * @param fileList FileList
     * @return FileList 数据
     */
    public static String buildFileListBody(ArrayList<JSONObject> fileList) {
        JSONObject jsonObject = new JSONObject();

        JSONArray jsonArray;
        // Null and empty lists both give {"file_list":[]}, so an empty upload still yields the
        // key.
        if (fileList == null || fileList.size() == 0) {
            jsonArray = new JSONArray();
        } else {
            jsonArray = new JSONArray(fileList);
        }

        try {
            jsonObject.put(FILE_LIST, jsonArray);
        } catch (JSONException e) {
            ApmLogger.e("buildFileListBody errors.", e);
        }
        return jsonObject.toString();
    }


}
