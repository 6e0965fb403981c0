/*
 * Bean for one queued report row. Its snake_case fields and accessors use the same names as the
 * row and the JSON keys.
 */
package com.fendatro.reporter.pojo;

/**
 * 埋点队列的一行（表 report），也是批量上报 data 数组的一个元素，字段名即 JSON 的键
 */
public class Report {

  private String id;
  private String user_id;
  private String click_id;
  private String click_time;
  /**
   * A boolean flag whose getter is named getIs_right_now instead of following the isX form.
   */
  private boolean is_right_now;
  /**
   * The extra parameters are kept as one string; this class never parses them.
   */
  private String additional_parameters;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getUser_id() {
    return user_id;
  }

  public void setUser_id(String user_id) {
    this.user_id = user_id;
  }

  public String getClick_id() {
    return click_id;
  }

  public void setClick_id(String click_id) {
    this.click_id = click_id;
  }

  public String getClick_time() {
    return click_time;
  }

  public void setClick_time(String click_time) {
    this.click_time = click_time;
  }

  public boolean getIs_right_now() {
    return is_right_now;
  }

  public void setIs_right_now(boolean is_right_now) {
    this.is_right_now = is_right_now;
  }

  public String getAdditional_parameters() {
    return additional_parameters;
  }

  public void setAdditional_parameters(String additional_parameters) {
    this.additional_parameters = additional_parameters;
  }
}
