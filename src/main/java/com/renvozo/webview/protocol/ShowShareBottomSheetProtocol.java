/*
 * Handles a page's request to open the share bottom sheet. isValid parses the parameters
 * asynchronously into RequestParams, then needs a FragmentActivity and the ShareEntity held by the
 * web view. Channel names from the request are mapped to ShareChannel values. They are passed,
 * with the forward-entry flag, to the default protocol's shareToChannel, together with a
 * ShareBottomSheetCallback built from this protocol and the model. Failures before or during that
 * hand-off are posted back to the page as error results.
 */
package com.renvozo.webview.protocol;

import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.webview.base.ScriptBase;
import app.webview.command.WebViewProtocolDefaults;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.ShareBottomSheetCallback;
import app.webview.protocol.WebViewResult;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.constants.ShareChannel;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.exception.ProtocolException;
import com.renvozo.webview.utils.UnProguard;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * show a bottom sheet of share
 */
public final class ShowShareBottomSheetProtocol extends ScriptBase {
  /**
   * params item.
   */
  public static final class RequestParams implements UnProguard {
    /**
     * share entry
     */
    @SerializedName("forwardEntry")
    private boolean forwardEntry;

    /**
     * platforms.
     */
    @SerializedName("channels")
    private ArrayList<String> channels = new ArrayList<>();

    /**
     * getChannels
     *
     * @return channels
     */
    public final ArrayList<String> getChannels() {
      return channels;
    }

    /**
     * getForwardEntry
     *
     * @return forwardEntry
     */
    public final boolean getForwardEntry() {
      return forwardEntry;
    }

    /**
     * Sets the value of channels.
     *
     * @param channels data
     */
    public final void setChannels(ArrayList<String> channels) {
      Intrinsics.checkNotNullParameter(channels, "<set-?>");
      this.channels = channels;
    }

    /**
     * Sets the value of forwardEntry.
     *
     * @param forwardEntry data
     */
    public final void setForwardEntry(boolean forwardEntry) {
      this.forwardEntry = forwardEntry;
    }
  }

  @Override
  public boolean isSupported() {
    return true;
  }

  @Override
  public boolean isValid() {
    getParamsAsync(true, new ModelCallback(RequestParams.class) {
      @Override
      public void handleModel(UnProguard _model) {
        RequestParams model = (RequestParams) _model;
        Intrinsics.checkNotNullParameter(model, "model");
        Activity activity = getActivity();
        // With no activity, or one that is not a FragmentActivity, the handler returns without
        // posting any result to the page.
        if (activity == null || !(activity instanceof FragmentActivity)) {
          return;
        }
        //show share pannel
        ShareEntity shareEntity = null;
        CommonWebView commonWebView = getWebView();
        if (commonWebView != null) {
          shareEntity = commonWebView.getShareEntity();
        }
        if (shareEntity == null) {
          // A missing web view and a web view without a share entity both end here, as code 500
          // with the message shareEntity is null.
          postMessage(new WebViewResult(getHandler(), new ProtocolMeta(500, "shareEntity is null", model, null, null, 24),
              null, 4));
        } else {
          ShareChannel.Companion companion = ShareChannel.Companion;
          Iterable<String> s = model.getChannels();
          Objects.requireNonNull(companion);
          Intrinsics.checkNotNullParameter(s, "channels");
          ArrayList<ShareChannel> list = new ArrayList<>();
          for (String it : s) {
            ShareChannel c = ShareChannel.Companion.fromChannel(it);
            // Names that fromChannel cannot map are dropped rather than failing the call, so the
            // list keeps only known channels in request order and may end up empty.
            if (c == null) {
              continue;
            }
            list.add(c);
          }
          WebViewResult postMessage;
          try {
              // lets the checked ProtocolException be caught below
              if (false) {
                throw (ProtocolException) null;
              }
              WebViewProtocolDefaults.defaultProtocol.shareToChannel((FragmentActivity) activity, shareEntity, model.getForwardEntry(), list, new ShareBottomSheetCallback(ShowShareBottomSheetProtocol.this, model));
              // Nothing is posted here once the hand-off succeeds; the callback is what receives
              // this protocol and the model.
              return;
          } catch (ProtocolException ex) {
              // A ProtocolException keeps its own code and message in the error result, while any
              // other exception becomes code 500 carrying that exception's message.
              postMessage = new WebViewResult(getHandler(), new ProtocolMeta(ex.getCode(), ex.getMessage(), model, null, null, 24), null, 4);
          } catch (Exception ex2) {
              postMessage = new WebViewResult(getHandler(), new ProtocolMeta(500, ex2.getMessage(), model, null, null, 24), null, 4);
          }

          postMessage(postMessage);
        }
      }
    });
    // Returns true at once, before the parameters are handled; any outcome reaches the page
    // through postMessage.
    return true;
  }

  public ShowShareBottomSheetProtocol(Activity activity, CommonWebView commonWebView, Uri protocolUri) {
    super(activity, commonWebView, protocolUri);
  }
}
