/*
 * Server-driven switches for a course: book pictures in two orientations, a guide prompt, an
 * intensive section, a camera switch flag and a math button setup. The fields are public and set
 * straight from the response, so any nested object is null when the response leaves it out.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

/**
 * 后台控制躺播提示以及推荐书籍
 */

public class CourseTrigger extends ApiResult {


  public BookUrl bookUrl;
  public GuideData guide;
  public Intensive intensive;
  public CameraDTO camera;
  public MathConfig vipMath;

  public CameraDTO getCamera() {
    return camera;
  }

  public void setCamera(CameraDTO camera) {
    this.camera = camera;
  }

  public static class Intensive {
    public boolean enable;
    public String specialDesc;
  }

  //推荐图书
  public static class BookUrl {
    public String  vertical;
    public String  horizontal;
  }
  //躺播提示
  public static class GuideData {
    public boolean show;
    public String  play;
    public String  video;
  }

   //数学按钮
  public static class MathConfig {
    public String popupImgUrl;
    public String floatWinImgUrl;
    public String bannerImgUrl;
    public String buttonImgUrl;
    public String buttonBannerUrl;
    public String popupUrl;
    public int  showType;
  }

  public  static class CameraDTO {
    public boolean switchCameras;

    public boolean isSwitchCameras() {
      return switchCameras;
    }

    public void setSwitchCameras(boolean switchCameras) {
      this.switchCameras = switchCameras;
    }
  }
}
