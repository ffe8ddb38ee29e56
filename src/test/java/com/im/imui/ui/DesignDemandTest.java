package com.im.imui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.AudioRecord;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.mqtt.dispatch.IMClient;

import com.im.imui.ui.card.CardMeDesignRequirementsItemHolder;
import com.im.imui.ui.db.dao.DBHelper;
import com.im.imui.ui.message.ConversationListTest;
import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.renvozo.mqtt.Mosquitto;

import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * The voice-described design demand: a goods link opens the chat and its demand form (as a chosen
 * service of the other user opens it), the user dictates (the microphone is Robolectric's
 * AudioRecord, the AAC encoder its MediaCodec), the recording is encoded, uploaded and sent to
 * speech recognition; the described text is recognised into the form's fields and the demand is
 * saved, goes out as a card in the chat, and the card opens the saved demand.
 */
@RunWith(RobolectricTestRunner.class)
// its own process: the chats earlier tests left open would take the demand's card event first
@Config(shadows = DesignDemandTest.Microphone.class, instrumentedPackages = "im.event")
public class DesignDemandTest {

    /**
     * A device's microphone: its minimum buffer is a round number of 16-bit frames, 1792 (the stock
     * ShadowAudioRecord's quarter second, 22050 bytes at 44.1 kHz, is no whole number of the stereo
     * frames the app reads), and it hears a tone, a buffer every 20 ms.
     */
    @Implements(AudioRecord.class)
    public static class Microphone {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRateInHz, int channelCount, int audioFormat) {
            return 2 * channelCount * 1792;
        }

        @Implementation
        protected int native_read_in_byte_array(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
            for (int i = 0; i < sizeInBytes; i++) audioData[offsetInBytes + i] = (byte) (i % 50 + 1);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return sizeInBytes;
        }
    }

    private Mosquitto broker;

    @Before
    public void setUp() throws Exception {
        broker = Mosquitto.start();
        Thread clear = new Thread(() -> DBHelper.INSTANCE.getDatabase().clearAllTables());
        clear.start();
        clear.join();
        // an encoder that passes the samples on as frames
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(65536, 1024,
                (ByteBuffer in, ByteBuffer out) -> {
                    while (in.hasRemaining() && out.hasRemaining()) out.put(in.get());
                }));
    }

    @After
    public void tearDown() throws Exception {
        ShadowMediaCodec.clearCodecs();
        IMClient.getInstance().disconnect2();
        IMClient.instance = null;
        broker.close();
    }

    @Test
    public void aDictatedDemandIsSavedAndSentAsACardThatOpensIt() throws Exception {
        StandInServer server = AppStart.backend();
        int me = new ContentTestSupport().signIn("13100007766", "me");
        server.im().addBroker(broker.address());
        int bob = server.accounts().addAccount("13100009966", "pw", "bob");
        server.store().switchOffOpenScreen();
        // the app's own IM start
        app.account.init.ImConnectTest.startSignedIn();
        ConversationListTest.receive(bob, me, "8201", "I design logos");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // a goods link (bob's service 31) opens the chat with bob, whose loading opens the demand form
        com.milera.community.ui.mine.ScreenSteps.tapLink("zcoolcommunity://message/chat?id=" + bob + "&pageType=1&goodId=31");
        FragmentActivity chat = com.milera.community.ui.mine.ScreenSteps.open(IMPrivateChatActivity.class);
        DialogFragment form = waitForDialog(chat);
        View formView = form.requireView();

        formView.findViewById(R.id.tv_record_audio_view).performClick();
        AppStart.waitUntil("the recording", () -> chat.getSupportFragmentManager().findFragmentByTag("VoiceInputDemandDialog") != null);
        DialogFragment voice = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("VoiceInputDemandDialog");
        AppStart.waitUntil("the voice dialog", () -> voice.getView() != null);
        Thread.sleep(300);
        voice.requireView().findViewById(R.id.tv_speak_finish).performClick();
        // the recording reached recognition as AAC frames, and the stand-in recogniser hears no words
        String noWords = chat.getString(R.string.text_has_not_asr_content);
        AppStart.waitUntil("the recognition", () -> ShadowToast.showedToast(noWords));

        EditText described = formView.findViewById(R.id.et_demand_form_input_view);
        described.setText("A logo for my tea shop, 800元, in 7天");
        formView.findViewById(R.id.tv_ai_region_view).performClick();
        TextView category = formView.findViewById(R.id.et_line_1_input_view);
        AppStart.waitUntil("the recognised fields", () -> "LOGO".equals(category.getText().toString()));
        assertEquals("800", ((TextView) formView.findViewById(R.id.et_line_3_input_view)).getText().toString());

        formView.findViewById(R.id.tv_send_demand_form).performClick();
        AppStart.waitUntil("the demand saved", () -> form.getDialog() == null);

        // the card goes into the chat's messages, newest first: bound as the chat's list binds it
        RecyclerView messages = chat.findViewById(R.id.rv_chat_msg);
        RecyclerView.Adapter adapter = messages.getAdapter();
        RecyclerView.ViewHolder[] card = new RecyclerView.ViewHolder[1];
        AppStart.waitUntil("the demand's card in the chat", () -> {
            for (int i = 0; i < adapter.getItemCount() && card[0] == null; i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(messages, adapter.getItemViewType(i));
                if (holder instanceof CardMeDesignRequirementsItemHolder) {
                    adapter.bindViewHolder(holder, i);
                    card[0] = holder;
                }
            }
            return card[0] != null;
        });
        ((CardMeDesignRequirementsItemHolder) card[0]).contentLayout.performClick();
        DialogFragment details = waitForDialog(chat);
        TextView savedCategory = details.requireView().findViewById(R.id.tv_line_1_input_view);
        AppStart.waitUntil("the saved demand", () -> "LOGO".equals(savedCategory.getText().toString()));
        assertEquals("7天", ((TextView) details.requireView().findViewById(R.id.tv_line_2_input_view)).getText().toString());
    }

    /** The phone is turned while the user dictates: the chat is made again, without the recording's dialog. */
    @Test
    // a sandbox of its own: the IM init connects once per process
    @Config(instrumentedPackages = "app.zallador.dialog")
    public void turningThePhoneWhileDictatingRemakesTheChat() throws Exception {
        StandInServer server = AppStart.backend();
        int me = new ContentTestSupport().signIn("13100007767", "me");
        server.im().addBroker(broker.address());
        int bob = server.accounts().addAccount("13100009967", "pw", "bob");
        server.store().switchOffOpenScreen();
        app.account.init.ImConnectTest.startSignedIn();
        ConversationListTest.receive(bob, me, "8202", "I design logos");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        com.milera.community.ui.mine.ScreenSteps.tapLink("zcoolcommunity://message/chat?id=" + bob + "&pageType=1&goodId=31");
        ActivityController<IMPrivateChatActivity> chat = Robolectric.buildActivity(IMPrivateChatActivity.class,
                com.milera.community.ui.mine.ScreenSteps.started(IMPrivateChatActivity.class)).setup();
        waitForDialog(chat.get()).requireView().findViewById(R.id.tv_record_audio_view).performClick();
        AppStart.waitUntil("the recording", () -> chat.get().getSupportFragmentManager().findFragmentByTag("VoiceInputDemandDialog") != null);

        chat.recreate();

        waitForDialog(chat.get());
        AppStart.waitUntil("no recording's dialog", () -> chat.get().getSupportFragmentManager().findFragmentByTag("VoiceInputDemandDialog") == null);
    }

    private static DialogFragment waitForDialog(FragmentActivity chat) throws Exception {
        DialogFragment[] shown = new DialogFragment[1];
        AppStart.waitUntil("the demand form", () -> {
            DialogFragment form = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("ZallaDorDialogFragment_TAG");
            if (form != null && form.getView() != null && form.getDialog() != null) shown[0] = form;
            return shown[0] != null;
        });
        assertNotNull(shown[0]);
        return shown[0];
    }
}
