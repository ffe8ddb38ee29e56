/*
 * Dispatches incoming binder transactions for the player session interface to a
 * MediaPlayerWrapper. Each transaction code selects one player call, reads that call's arguments
 * from the request parcel in a fixed order and forwards them to the wrapper's mediaPlayer. It then
 * writes a no-exception marker into the reply, followed by any result. Besides the player, the
 * handlers keep three pieces of wrapper state: the current Surface, the listener proxy and the log
 * level. Every handler casts this to MediaPlayerWrapper, so the stub works only when the concrete
 * object is that subclass; any other subclass fails with a ClassCastException on the first call.
 */
package app.player.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

import com.renvozo.mtplayer.MTMediaPlayer;

import player.mediaplayer.MediaPlayerWrapper;

public  abstract class SessionStub extends Binder implements IInterface
{
    public SessionStub()
    {
        // Registering itself under the session descriptor lets queryLocalInterface hand this
        // object directly to same-process callers instead of going through a proxy.
        attachInterface(this, "com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        // The well-known interface-descriptor query is answered in the else branch without an
        // interface check. Every other code goes through the switch, and unknown codes fall back
        // to Binder's default handling.
        if (code != 1598968902) {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                case 30:   //setOption
                    // Each case first checks that the caller wrote the same descriptor, so a
                    // parcel built for another interface is rejected before any argument is read.
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    // Arguments are read in the order the caller wrote them: an int, the option
                    // key, then a string value. The int is held in the reused code variable before
                    // being passed on.
                    code = data.readInt();
                    String optionKey = data.readString();
                    String strValue = data.readString();
                    ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.setOption(code, optionKey, strValue);
                    reply.writeNoException();
                    return true;
                case 29:   //setOption
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    code = data.readInt();
                    optionKey = data.readString();
                    // Same layout as the string case, but the value is read as a long, which
                    // selects the long overload of setOption.
                    long longValue = data.readLong();
                    ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.setOption(code, optionKey, longValue);
                    reply.writeNoException();
                    return true;
                case 28:   //setHardRealTime
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    // Booleans travel as ints and any nonzero value means true, so 2 or -1 enable
                    // the flag just as 1 does.
                    boolean flag = (data.readInt() != 0);
                    ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.setHardRealTime(flag);
                    reply.writeNoException();
                    return true;
                case 27:   //setAutoPlay
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    flag = (data.readInt() != 0);
                    ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.setAutoPlay(flag);
                    reply.writeNoException();
                    return true;
                case 26:   //setAudioVolume
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    // The float is passed through unchanged, with no range check here.
                    float floatValue = data.readFloat();
                    ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.setAudioVolume(floatValue);
                    reply.writeNoException();
                    return true;
                case 25:   //setPlaybackRate
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    floatValue = data.readFloat();
                    ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.setPlaybackRate(floatValue);
                    reply.writeNoException();
                    return true;
                case 24:   //setLogLevel
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    code = data.readInt();
                    ((player.mediaplayer.MediaPlayerWrapper)this).logLevel = code;
                    MTMediaPlayer.native_setLogLevel(code);
                    reply.writeNoException();
                    return true;
                case 23:  //getOption-long-return
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    code = data.readInt();
                    optionKey = data.readString();
                    longValue = ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.getOptionLong(code, optionKey);
                    // The no-exception marker must come before the result, because the calling
                    // side reads the exception header before it reads the returned value.
                    reply.writeNoException();
                    reply.writeLong(longValue);
                    return true;
                case 22: //getDataSource
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    String dataSource = ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.getDataSource();
                    reply.writeNoException();
                    reply.writeString(dataSource);
                    return true;
                case 21:  //isLooping
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    boolean looping = ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.isLooping();
                    reply.writeNoException();
                    // Written as 1 or 0, matching how incoming booleans are decoded.
                    reply.writeInt(looping ? 1 : 0);
                    return true;
                case 20:  //setLooping
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    flag = (data.readInt() != 0);
                    ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.setLooping(flag);
                    reply.writeNoException();
                    return true;
                case 19:  //setScreenOnWhilePlaying
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    flag = (data.readInt() != 0);
                    ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.setScreenOnWhilePlaying(flag);
                    reply.writeNoException();
                    return true;
                case 18:  //setSurface
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    Surface surface;
                    // A leading int tells whether a Surface follows. A value of 0 gives null,
                    // which detaches video output; any other value means a parcelled Surface comes
                    // next and must be read before anything else.
                    if (0 != data.readInt()) {
                        surface = Surface.CREATOR.createFromParcel(data);
                    } else {
                        surface = null;
                    }
                    MediaPlayerWrapper wrapper = ((player.mediaplayer.MediaPlayerWrapper)this);
                    // The previously held Surface is released before it is replaced, so each
                    // surface received here is released when the next one arrives or when the
                    // session is released.
                    if (wrapper.surface != null) {
                        wrapper.surface.release();
                    }
                    wrapper.surface = null;
                    wrapper.surface = surface;
                    // The player receives the new surface, possibly null, only after the wrapper
                    // field is updated.
                    wrapper.mediaPlayer.setSurface(surface);
                    reply.writeNoException();
                    return true;
                case 17:  //reset
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.reset();
                    reply.writeNoException();
                    return true;
                case 16:  //release
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    wrapper = ((player.mediaplayer.MediaPlayerWrapper)this);
                    // The surface is released before the player. The listener and log level are
                    // left as they were.
                    if (wrapper.surface != null) {
                        wrapper.surface.release();
                    }
                    wrapper.surface = null;
                    wrapper.mediaPlayer.release();
                    reply.writeNoException();
                    return true;
                case 15:   //getDuration
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    longValue = ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.getDuration();
                    reply.writeNoException();
                    reply.writeLong(longValue);
                    return true;
                case 14:  //getCurrentPosition
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    longValue = ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.getCurrentPosition();
                    reply.writeNoException();
                    reply.writeLong(longValue);
                    return true;
                case 13:  //seekTo
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    longValue = data.readLong();
                    ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.seekTo(longValue);
                    reply.writeNoException();
                    return true;
                case 12:  //getPlayState
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    // Int results reuse the code variable, which is no longer needed once the case
                    // has been chosen.
                    code = ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.getPlayState();
                    reply.writeNoException();
                    reply.writeInt(code);
                    return true;
                case 11:   //isPlaying
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    flag = ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.isPlaying();
                    reply.writeNoException();
                    reply.writeInt(flag ? 1 : 0);
                    return true;
                case 10:   //getVideoSarNum
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    code = ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.getVideoSarNum();
                    reply.writeNoException();
                    reply.writeInt(code);
                    return true;
                case 9:    //getVideoSarDen
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    code = ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.getVideoSarDen();
                    reply.writeNoException();
                    reply.writeInt(code);
                    return true;
                case 8:    //getVideoHeight
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    code = ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.getVideoHeight();
                    reply.writeNoException();
                    reply.writeInt(code);
                    return true;
                case 7:    //mediaPlayer.getVideoWidth
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    code = ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.getVideoWidth();
                    reply.writeNoException();
                    reply.writeInt(code);
                    return true;
                case 6:    //pause
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.pause();
                    reply.writeNoException();
                    return true;
                case 5:    //start
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.start();
                    reply.writeNoException();
                    return true;
                case 4:    //stop
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.stop();
                    reply.writeNoException();
                    return true;
                case 3:    //prepareAsync
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.prepareAsync();
                    reply.writeNoException();
                    return true;
                case 2:    //setDataSource -url
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    String url = data.readString();
                    ((player.mediaplayer.MediaPlayerWrapper)this).mediaPlayer.setDataSource(url);
                    reply.writeNoException();
                    return true;
                case 1:  //setListener
                    data.enforceInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
                    // A null binder leaves proxy null, which clears any listener set earlier.
                    IBinder binder = data.readStrongBinder();
                    wrapper = (MediaPlayerWrapper)this;
                    PlayerClient proxy = null;
                    if (binder != null) {
                        // A same-process caller gets its own PlayerClient object back from
                        // queryLocalInterface. Any other binder, including one whose local
                        // interface is not a PlayerClient, is wrapped in a ClientProxy that
                        // forwards calls through the binder.
                        IInterface iInterface = binder.queryLocalInterface("com.renvozo.mtplayer.aidl.IMTMediaPlayerClient");
                        if ((iInterface != null) && ((iInterface instanceof PlayerClient))) {
                            proxy = (PlayerClient)iInterface;
                        } else {
                            proxy = new PlayerClient.ClientStub.ClientProxy(binder);
                        }
                    }
                    wrapper.listener = proxy;
                    reply.writeNoException();
                    return true;
            }
        } else {
            // For this query the reply carries only the descriptor string, with no exception
            // header.
            reply.writeString("com.renvozo.mtplayer.aidl.IMTMediaPlayerSession");
        }
        return true;
    }

    @Override
    public IBinder asBinder()
    {
        // The stub is its own binder, so the same object is both the local interface and the
        // transport.
        return this;
    }
}
