/*
 * Describes a courseware download made of several zip packages and checks whether the unpacked
 * files on disk match the server's MD5 list. Each package is saved under the courses directory as
 * its MD5 plus ".zip" and unpacked into a folder named by clul. Before coursePrepared runs,
 * setClul must give code and course their folder and setCheckInfo must give them their file lists.
 * coursePrepared then hashes every listed file, and isPrepared reports whether both code and
 * course passed. The resource package is not checked.
 */
package com.belrotec.android.yosemite.models.beans;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.android.yosemite.models.ApiResult;
import com.belrotec.android.yosemite.utils.CryptoUtils;
import com.belrotec.android.yosemite.utils.FileUtils;
import com.tencent.mars.xlog.Log;

import java.io.File;

public class CourseWarePackageBean  extends ApiResult {
    @SerializedName("size")
    public AllSize size;
    @SerializedName("courseware")
    protected  CourseBean course;
    protected   CodeBean  code;
    protected   CoursewareCheckInfoBean checkInfo;

    public  ResourceDTO resource;

    public  TeacherDTO  teacher;
    protected  PasterResource  pasterResource;
    protected  String  tag;
    /**
     * Runs the disk check for course, then for code, and returns their combined result. course and
     * code must be non-null.
     */
    public boolean coursePrepared()
    {
      getCourse().checkCoursewarePrepared();
      getCode().checkCoursewarePrepared();
      return isPrepared();
    }

    public CoursewareCheckInfoBean getCheckInfo() {
        return checkInfo;
    }

  public CodeBean getCode() {
        return code;
    }

    public CourseBean getCourse() {
        return course;
    }

    public PasterResource getPasterResource() {
        return pasterResource;
    }

    public ResourceDTO getResource() {
        return resource;
    }

    public String getTag() {
        return tag;
    }

    public boolean isPrepared() {
        // True only when both the code and the course package passed their latest check. Before
        // any check, both flags are false.
        return (this.code.isPrepared() && this.course.isPrepared());
    }

    /**
     * Hands the code part to code and the version part to course. code and course must already be
     * set, and checkInfo must not be null.
     */
    public void setCheckInfo(CoursewareCheckInfoBean checkInfo) {
        this.checkInfo = checkInfo;
      this.code.setCheckInfo(checkInfo.getCodeVersionBo().getCheckInfo());
      this.course.setCheckInfo(checkInfo.getVersionBo().getCheckInfo());
    }

    /**
     * Sets the unzip folder name on code and course. resource keeps its own value.
     */
    public void setClul(String  clul)
    {
      getCode().setClul(clul);
      getCourse().setClul(clul);
    }
    public void setCode(CodeBean code) {
        this.code = code;
    }

    public void setCourse(CourseBean course) {
        this.course = course;
    }

    public void setPasterResource(PasterResource pasterResource) {
        this.pasterResource = pasterResource;
    }

    public void setResource(ResourceDTO resource) {
        this.resource = resource;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Base for every package. It holds the JSON check list, the unzip folder name and the result
     * of the last check; DownloadInfoBean supplies the rest, including getMd5.
     */
    public static class packageBean extends DownloadInfoBean{
        private String checkInfo;
        private boolean prepared;// 课件准备验证成功
        private String clul;
        /**
         * Expects checkInfo to be a JSON array of objects with "file_path" and "md5". Each file
         * fails if it is absent or if its local hash differs from the remote one, ignoring case.
         * The check stops at the first failure. A null or empty list returns false, so a package
         * without a list is never prepared. An entry missing either key throws when read.
         */
        private boolean checkMd5()
        {
            Gson gson = new Gson();
            JsonArray checkArray = gson.fromJson(this.checkInfo, JsonArray.class);
            if (checkArray != null && checkArray.size() != 0)
            {
                for (JsonElement arrayItem : checkArray)
                {
                    JsonObject objItem = arrayItem.getAsJsonObject();
                    String filePath = objItem.get("file_path").getAsString();
                    String remoteMd5 = objItem.get("md5").getAsString();
                    // Example: unzip path D/x and file_path "/a.js" give D/x/a.js. No separator is
                    // added here.
                    String  absFilePath = this.getUnzipPath() + filePath;
                    if (!FileUtils.isFileExists(absFilePath))
                    {
                      Log.e("Courseware", String.format("checkPackage failed,file:%s, dont exsit",absFilePath));
                      return false;
                    }
                    String localMd5 = FileUtils.getFileMd5(absFilePath);
                    // compareToIgnoreCase accepts upper- or lower-case hex on either side.
                    if (remoteMd5.compareToIgnoreCase(localMd5) != 0)
                    {
                        Log.e("Courseware", String.format("checkPackage failed,file:%s, localMd5:%s, remoteMd5:%s",absFilePath, localMd5, remoteMd5));
                        return false;
                    }
                }
              Log.i("Courseware", "checkMd5: all files are completed");
              return true;
            }
          Log.e("Courseware", String.format("md5 check is off : %s", this.checkInfo));
          return false;
        }

        public void checkCoursewarePrepared()
        {
          // Overwrites the previous result on every call, so a later failed check turns a prepared
          // package back to not prepared.
          prepared =  checkMd5();
        }

        @Override
        public String getDownloadPath()
        {
          return AppHelper.getCoursesDir();
        }

        @Override
        public String getFileName()
        {
          // The name depends on the value getMd5 returns from DownloadInfoBean.
          return getMd5()+".zip";
        }

        @Override
        public String getUnzipPath() {
            // Example: courses dir D and clul "x" give D/x. clul is null until setClul runs, and
            // string joining then yields a folder named "null".
            return getDownloadPath() + File.separator + clul;
        }

        public boolean isPrepared() {
            return prepared;
        }

        public void setCheckInfo(String checkInfo) {
            this.checkInfo = checkInfo;
        }

        public String getClul() {
            return clul;
        }

        public void setClul(String clul) {
            this.clul = clul;
        }
    }

    /**
     * Sizes the server reports for the whole package and for each of its parts.
     */
    public static class AllSize {
      public int countSize; //课件总容量
      public int coursewareSize;  //课程包容量
      public int codeSize;  //代码包容量
      public int videoSize;  //视频包容量
    }

    /**
     * The resource package adds nothing to packageBean and is left out of coursePrepared.
     */
    public static class ResourceDTO extends packageBean {

    }

    public static class CodeBean  extends  packageBean {
        private String codeVersion;

        public String getCodeVersion() {
            return codeVersion;
        }

        public void setCodeVersion(String codeVersion) {
            this.codeVersion = codeVersion;
        }
    }

    public static class CourseBean extends packageBean {
        private String  version;
        private String  topic;
        private String  tag;

        public String getTag() {
            return tag;
        }

        public String getTopic() {
            return topic;
        }

        public String getVersion() {
            return version;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    public static class PasterResource {
    }

  public static class TeacherDTO {

    public int teacherId;
    public String teacherName;

    @Override
    public String toString() {
      return "TeacherDTO{" +
              "teacherId=" + teacherId +
              ", teacherName='" + teacherName + '\'' +
              '}';
    }
  }

}
