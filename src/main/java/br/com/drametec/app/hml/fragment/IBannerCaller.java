/*
 * Click callbacks for closing, showing or backing out of a banner.
 */
package br.com.drametec.app.hml.fragment;

public interface IBannerCaller {

  void onClickClose();

  void onClickShow();

  void onClickBackPressed();

}
