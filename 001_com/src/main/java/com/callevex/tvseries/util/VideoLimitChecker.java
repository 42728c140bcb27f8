/*
 * Decides whether a video name is restricted by scanning the limit list in the stored system
 * config. Two app-wide flags can switch the check off entirely.
 */
package com.callevex.tvseries.util;

import com.callevex.tvseries.AppConfig;
import com.callevex.tvseries.model.SystemConfig;
import com.callevex.tvseries.prefs.SettingsPrefs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoLimitChecker {
  public static boolean isVideoLimited(String videoName) {

    if (AppConfig.limitDisabled || AppConfig.limitOverride) {
      return false;
    }

    SystemConfig systemConfig = SettingsPrefs.getSystemConfig();
    if (systemConfig == null || systemConfig.limitVideos == null || systemConfig.limitVideos.size() <= 0) {
      return false;
    }

    // Entries are tested in list order and the first hit decides. With ["ex:{trailer}", "drama"],
    // "drama trailer" is exempted, but with the order reversed it is limited.
    for (String videoKey: systemConfig.limitVideos) {
      // an "ex:{...}" entry exempts every video whose name contains the braced text
      if (videoKey.contains("ex:{") && videoKey.contains("}")) {
        Pattern pat = Pattern.compile("\\{(.*?)\\}");
        Matcher mat = pat.matcher(videoKey);
        boolean isMatched = mat.find();
        if (isMatched) {
          String group = mat.group(1);
          if (videoName.contains(group)) return false;
        }
      }

      if (videoName.contains(videoKey)) {
        return true;
      }
    }

    return false;
  }
}
