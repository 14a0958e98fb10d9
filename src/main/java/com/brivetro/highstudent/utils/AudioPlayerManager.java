/*
 * Plays MP3 clips through one lazily created MediaPlayer per instance, from a local resource
 * folder, a URI or the bundled Start.mp3 asset. downloadAndPlay asks TestResourceManager to fetch
 * a clip, and on success playLocalMp3 builds its path under the storage root and hands it to
 * playFromPath, which resets, prepares and seeks the player. attachListeners wires completion,
 * prepared and seek callbacks: start is called from the prepared callback, and completion releases
 * the player and clears the field, so the next play call builds a new one. Playback errors reach
 * the PlaybackListener as onError with type 0.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayerManager {

    private static final String TAG = "com.brivetro.highstudent.utils.w1";
    private Context context;
    private MediaPlayer mediaPlayer;
    /**
     * Folder that local clips are read from; set by prepareMp3Dir during construction and set
     * again by playLocalMp3 when the storage root is a real path.
     */
    private String mp3Dir;
    private TestResourceManager resourceDownloader;
    private PlaybackListener listener;
    /**
     * Read when completion fires, not when playback starts, and passed to onPlayComplete so a
     * listener can tell which clip finished.
     */
    private long playId;

    /**
     * Only the two-argument constructor sets a listener, so with the one-argument constructor none
     * of these methods is ever called.
     */
    public interface PlaybackListener {
        void onPlayComplete(long playId);

        void onPlayPrepared();

        void onPlaySeekComplete();

        void onError(int type, String message);
    }

    private AudioPlayerManager() {
        prepareMp3Dir();
    }

    public AudioPlayerManager(Context context) {
        this();
        this.context = context;
        resourceDownloader = new TestResourceManager(context);
    }

    public AudioPlayerManager(Context context, PlaybackListener listener) {
        this(context);
        this.listener = listener;
    }

    public void setPlayId(long playId) {
        this.playId = playId;
    }

    /**
     * The player must already exist, as playUri ensures. prepare is synchronous and start is not
     * called here, so on this path playback begins only in the prepared callback from
     * attachListeners.
     */
    private void playFromUri(String uri, int seekToPosition) {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(context, Uri.parse(uri));
            mediaPlayer.prepare();
            mediaPlayer.seekTo(seekToPosition);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(0, "文件播放失败");
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(0, "文件播放失败");
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(0, "文件播放失败");
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(0, "文件播放失败");
            }
        }
    }

    /**
     * Same sequence as playFromUri but from a filesystem path and without setting the stream type;
     * seekToPosition is passed to MediaPlayer.seekTo in milliseconds, and 0 starts at the
     * beginning.
     */
    private void playFromPath(String path, int seekToPosition) {
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(seekToPosition);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(0, "文件播放失败");
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(0, "文件播放失败");
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(0, "文件播放失败");
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(0, "文件播放失败");
            }
        }
    }

    /**
     * Only the text before the first dot is kept and .mp3 appended: for lesson3.wav with root
     * /sdcard the player opens /sdcard/Resource/mp3/lesson3.mp3. When getStoragePath returns
     * either sentinel, the mp3Dir left by prepareMp3Dir is used unchanged.
     */
    private void playLocalMp3(final String mp3Path, int seekToPosition) {
        if (mediaPlayer == null) {
            synchronized (AudioPlayerManager.class) {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
            }
        }
        String[] split = mp3Path.split("\\.");
        String fileName = split[0];
        // Attached before playFromPath because start happens only in the prepared callback.
        attachListeners();
        String storagePath = StorageUtils.getStoragePath(0L);
        if (!"NO_PATH".equals(storagePath) && !"TOO_SMART".equals(storagePath)) {
            if (!storagePath.endsWith(File.separator)) {
                storagePath = storagePath + File.separator;
            }
            this.mp3Dir = storagePath + "Resource" + File.separator + "mp3" + File.separator;
        }
        playFromPath(mp3Dir + fileName + ".mp3", seekToPosition);
    }

    private void attachListeners() {
        if (mediaPlayer != null) {
            // Completion nulls the field, so isPlaying and getDuration then report false and -1,
            // and the next play call creates a fresh MediaPlayer.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = null;
                    Log.i(TAG, "播放回调Completion");
                    if (listener != null) {
                        listener.onPlayComplete(playId);
                    }
                }
            });
        }

        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                    if (listener != null) {
                        listener.onPlayPrepared();
                    }
                }
            });
        }

        if (mediaPlayer != null) {
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onPlaySeekComplete();
                    }
                }
            });
        }
    }

    /**
     * Builds <root>/Resource/mp3/ and creates it if absent; when getStoragePath returns NO_PATH or
     * TOO_SMART, mp3Dir holds that returned string and nothing is created.
     */
    public void prepareMp3Dir() {
        mp3Dir = StorageUtils.getStoragePath(0L);
        if (!"NO_PATH".equals(mp3Dir) && !"TOO_SMART".equals(mp3Dir)) {
            if (!mp3Dir.endsWith(File.separator)) {
                mp3Dir = mp3Dir + File.separator;
            }
            mp3Dir = mp3Dir + "Resource" + File.separator + "mp3" + File.separator;
            File mp3DirFile = new File(mp3Dir);
            if (!mp3DirFile.exists()) {
                mp3DirFile.mkdirs();
            }
        }
    }

    /**
     * Nulling the field makes later play calls rebuild the player; a second call with no player
     * does nothing.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Returns -1 when no player exists, as after completion or release.
     */
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return -1;
    }

    /**
     * This method attaches no listeners itself and calls start right after prepare, so failures
     * show a Toast instead of reaching the PlaybackListener.
     */
    public void playStartSound() {
        if (mediaPlayer == null) {
            synchronized (AudioPlayerManager.class) {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
            }
        }
        mediaPlayer.reset();
        try {
            AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd("Start.mp3");
            try {
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            } finally {
                // Closed in finally so the descriptor is released whether or not setDataSource
                // throws.
                assetFileDescriptor.close();
            }
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Toast.makeText(context, "音频播放失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Toast.makeText(context, "音频播放失败", Toast.LENGTH_SHORT).show();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Toast.makeText(context, "音频播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null or empty path returns with no callback. The clip name is the text before the first
     * dot plus .mp3 (unit2.wav becomes unit2.mp3), sent as a one-item list; on success the
     * original path and offset go to playLocalMp3, and on failure the listener gets onError(0,
     * fileName) and a Toast is shown.
     */
    public void downloadAndPlay(final String path, final int seekToPosition) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final String mp3Name = path.split("\\.")[0] + ".mp3";
        Log.i(TAG, "startMp3Player: 检索：" + Thread.currentThread());
        List<String> resourceCodes = new ArrayList<>();
        resourceCodes.add(mp3Name);
        resourceDownloader.downloadResources(resourceCodes, null, new CallbackHolder.DownloadCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "onSucceed: 下载成功：" + Thread.currentThread());
                playLocalMp3(path, seekToPosition);
            }

            @Override
            public void onFail(String fileName) {
                if (listener != null) {
                    listener.onError(0, fileName);
                }
                Toast.makeText(context, "资源不存在，下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * No download step; the URI is played from position 0.
     */
    public void playUri(String uri) {
        if (mediaPlayer == null) {
            synchronized (AudioPlayerManager.class) {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
            }
        }
        attachListeners();
        playFromUri(uri, 0);
    }

    /**
     * Stops only a player that is playing and keeps it, so release is still needed to free it.
     */
    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }
}
