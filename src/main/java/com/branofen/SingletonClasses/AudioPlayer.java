/*
 * Plays the game's background music through Android MediaPlayer, with one cached player per track.
 * Tracks are loaded into sounds_URI, keyed by their full asset path such as "sound/bgm01.ogg". The
 * key of the current track is kept in GameInfo's room info, which playAudioWithFileName,
 * stopAudio, resumeAudio and setVolume read or write. Play requests are dropped while the BGM
 * setting is off. When a mutex track stops or ends, onNotify restarts the other looping tracks,
 * and pauseAll and resumeAll sweep every cached player.
 */
package com.branofen.SingletonClasses;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.branofen.Database.DataControl;
import com.branofen.RoombreakADGlobal.Main;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AudioPlayer {

	public static final String LOG_TAG = AudioPlayer.class.getSimpleName();
	/**
	 * Used only as the initial capacity of both maps; it puts no limit on how many tracks are
	 * cached.
	 */
	public static final int MAX_AUDIO = 10;
	private static AudioPlayer _audioPlayer = null;
	
    /**
     * pauseAll, resumeAll, unLoadAll and mutex playback sweep these resource-id players alongside
     * sounds_URI.
     */
    private static HashMap<Integer, Media>  sounds_ID  = new HashMap<Integer, Media>(MAX_AUDIO);  
	private static HashMap<String, Media>   sounds_URI = new HashMap<String, Media>(MAX_AUDIO);  
		
    private class Media implements  MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener
    {
        private int               _nID         = -1;
        public MediaPlayer        _mediaplayer;
        public boolean            _bLoop       = false;
        public boolean            _bMutex      = false;
        /**
         * Set only when Pause actually paused a playing track, so Resume restarts just those and
         * leaves stopped or never-started tracks silent.
         */
        public boolean            _isPause     = false;
        public Uri                _path;
        public Context            _context;
        public Media(Context context, int id, boolean loop, boolean mutex)
        {
            _nID     = id;
            _bLoop   = loop;
            _bMutex  = mutex;
            _context = context;
            // MediaPlayer.create with a resource id returns a player that is already prepared, so
            // no prepare call follows.
            _mediaplayer = MediaPlayer.create(_context, _nID);
            _mediaplayer.setLooping(_bLoop);
            _mediaplayer.setOnCompletionListener(this);
            _mediaplayer.setOnErrorListener(this);
        }
        public Media(Context context, String filePath, boolean loop, boolean mutex) throws IOException {
        	// A leading slash marks an absolute file path, opened through a file URI; any other
        	// path is read from the APK's assets.
        	if ( filePath.charAt(0) == '/' ) {
                Uri uri = Uri.fromFile(new File(filePath));
    			_mediaplayer = MediaPlayer.create(context, uri);
        	} else {
	        	AssetFileDescriptor afd = context.getAssets().openFd(filePath);
	        	// Assets are packed inside the APK, so the player gets the shared descriptor plus
	        	// this asset's offset and length within it.
	        	long start = afd.getStartOffset();
	        	long len = afd.getLength();
	        	FileDescriptor fd = afd.getFileDescriptor();
	        	
	        	// Media player
				_mediaplayer = new MediaPlayer();
				_mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC); 
				// The asset descriptor may be closed right after setDataSource returns, which is
				// why it is closed there.
				_mediaplayer.setDataSource(fd, start, len);
	
		    	 // media関連の後始末
	            afd.close();
        	}
        	
            _bLoop = loop;
            _bMutex = mutex;
            _context = context;
            _mediaplayer.setLooping(_bLoop);
            _mediaplayer.setOnCompletionListener(this);
            _mediaplayer.setOnErrorListener(this);
            // prepare blocks until the track is ready; an IOException here reaches loadSound,
            // which catches it.
            _mediaplayer.prepare();
        }

        public boolean Pause() {
            try {
            	if (_mediaplayer != null)
            	{
                    if( _mediaplayer.isPlaying() )
                    {
                        // 一時停止
                        _mediaplayer.pause();
                        // 一時停止状態の設定
                        _isPause = true;
                    }
                }
            }
            catch(IllegalStateException e) {
                e.printStackTrace();
            }
            // Always returns true, also when nothing was playing or the player threw.
            return true;
        }
    
        public boolean Resume() {
            try {
            	if (_mediaplayer != null)
            	{
                    if( _isPause )
                    {
                        if( !_mediaplayer.isPlaying() )
                        {
                            // 開始
                            _mediaplayer.start();
                        }
                        // 一時停止状態の設定
                        _isPause = false;
                    }
                }
    		}
    		catch(IllegalStateException e) {
                e.printStackTrace();
    		}
            return true;
    	}

        // 停止後に再生可能な状態へ戻す
	    public boolean Prepare() {
            try {
                // Errors are only printed, so a failed prepare leaves the track unable to start
                // with nothing reported to the caller.
                _mediaplayer.prepare();
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }
	    
        @Override
        public void onCompletion(MediaPlayer _mediaplayer)
        {
            // A one-shot track is stopped and prepared again so a later start works, and when
            // _path is set onNotify lets looping tracks resume.
            if(!_bLoop)
            {
                // StopSound
                _mediaplayer.stop();
                Prepare();    // 繰り返し再生対策
                if(_path!=null)
                {
                	AudioPlayer._audioPlayer.onNotify(_path.getPath(), _bMutex);
                }
            }
        }
       @Override
       public boolean onError(MediaPlayer _mediaplayer, int what, int extra)
       {
    	   // reset returns the player to its idle state; the cached Media keeps it, and it needs a
    	   // new data source before it can play again.
    	   _mediaplayer.reset();
            return false; // のちハンドラが呼び出される
        }
    };

	private boolean onNotify(String filepath, boolean _bMutex)
	{
		// Only a mutex track's stop acts here: every other looping track in sounds_URI that is not
		// playing is started again, with keys compared by content so the stopped track is skipped.
		if(_bMutex)
		{
	        Iterator<Map.Entry<String, Media>> i = sounds_URI.entrySet().iterator();
	        while (i.hasNext()) 
	        {
	        	Map.Entry<String, Media> entry = i.next();
				// Compares string contents.
				if(!entry.getKey().equals(filepath))
				{
					Media _m =  entry.getValue();
					if(_m._bLoop)
					{
						if(!_m._mediaplayer.isPlaying())
						{
							_m._mediaplayer.start();
						}
					}
				}
			}
		}
		return true;
	}

	// Instance
	public static AudioPlayer sharedAudio()
	{
		if( _audioPlayer == null ) {
			_audioPlayer = new AudioPlayer();
		}
		return _audioPlayer;
	}

	// preload audio file
	public void createAudioWithFileName(String file_path)
	{
		{
			// Cuts the name at the first ".mp3", so "bgm01.mp3" becomes "bgm01"; a match at index
			// 0 is left alone.
			String _str  = ".mp3";
			int ran      = file_path.indexOf(_str);
			if(ran>0)
			{
				file_path = file_path.substring(0, ran);
			}
			{
				if(file_path.equals("") == false && file_path != null)
				{
					// Preloaded tracks loop and are not mutex.
					this.loadSound(Main.getCon(), file_path,true, false);
				}
			}
		}
	}

	// load audio file
	public boolean loadSound(Context context, String filepath,boolean loop, boolean mutex)
	{
		String f = null;
		// Builds the cache key, so "bgm01" becomes "sound/bgm01.ogg"; the one path compared below
		// is never loaded here.
		f = "sound/" + filepath + ".ogg";

		if(f.equals("sound/snd_b07.ogg")==false)
		{
			// An existing key is kept, so loading the same track twice reuses the first player and
			// its loop and mutex flags.
			if(sounds_URI.containsKey(f) == false)
			{
				try
				{
					Media m = new Media(context, f, loop, mutex);
					sounds_URI.put(f,m);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		// Returns true even when the player could not be created.
		return true;
	}

	// play audio file
	public void playAudio()
	{
		if(GameInfo.shared().g_System.isOnBgmSound)
		{
			playAudioWithFileName(DataControl.shared().defSound);
		}
	}
	public boolean playAudioWithFileName(String filepath)
	{
		if(GameInfo.shared().g_System.isOnBgmSound == false)
		{
			return false;
		}
		
		if(filepath==null)
		{
			return false;
		}

		String _str2 = ".mp3";
		int ran2     = filepath.indexOf(_str2);

		if(ran2>0)
		{
			filepath = filepath.substring(0, ran2);
		}
		// The current track stops before the new key is looked up, so asking for a track that is
		// not cached still silences the music.
		if(GameInfo.shared().g_RoomInfo._nowAudioPlayer!=null)
		{
			stopSound(GameInfo.shared().g_RoomInfo._nowAudioPlayer);
		}

		filepath = "sound/" + filepath+ ".ogg";
		Media m         = sounds_URI.get(filepath);
		if(m!=null)
		{
			if(GameInfo.shared().g_RoomInfo._nowAudioPlayer!=filepath)
			{
			    // A mutex track pauses every playing sounds_ID player before it starts.
			    if(m._bMutex==true)
			    {
		            Collection<Media> entries = sounds_ID.values();
		            Iterator<Media> i = entries.iterator();
		            while (i.hasNext())
		            {
		            	Media _m =  i.next();
		        		if(_m._mediaplayer.isPlaying())
		        		{
		        			_m._mediaplayer.pause();
		        		}
		            }
			    }
				GameInfo.shared().g_RoomInfo._nowAudioPlayer = filepath;
				m._mediaplayer.start();
				// Runs after _nowAudioPlayer is updated, because setVolume finds the player
				// through it; each start sets half volume.
				setVolume(0.5f);
			}
		}
		// The result says whether the track is cached, not whether it started.
		if(m != null) return true;
		else return false;
	}

	public void stopAudio()
	{
		if(GameInfo.shared().g_RoomInfo._nowAudioPlayer != null)
		{
			Media m = sounds_URI.get(GameInfo.shared().g_RoomInfo._nowAudioPlayer);
			if(m!=null)
			{
				// Cleared before the notify call; onNotify receives the stopped path so that
				// track is not restarted.
				String stoppedPath = GameInfo.shared().g_RoomInfo._nowAudioPlayer;
				GameInfo.shared().g_RoomInfo._nowAudioPlayer = null;
				m._mediaplayer.stop();
				// A stopped MediaPlayer must be prepared again before it can start.
				m.Prepare();
				onNotify(stoppedPath, m._bMutex);

			}
		}
	}

	public void stopSound(String filepath)
	{
		String _str3    = ".mp3";
		int ran3        = filepath.indexOf(_str3);
		if(ran3>0)
		{
			filepath.substring(0, ran3);
		}
		
		// The lookup uses filepath as passed, so callers pass the full cache key, as
		// playAudioWithFileName does with the stored current-track key.
		Media m = sounds_URI.get(filepath);
		if(m!=null)
		{
			m._mediaplayer.stop();
			m.Prepare();
			onNotify(filepath, m._bMutex);
		}
	}

	public void unloadSound(String filepath)
	{
		// After release the Media is dropped from the cache, so a later loadSound builds a new
		// player.
		Media m = sounds_URI.get(filepath);
		if(m!=null)
		{
			m._context = null;
			m._mediaplayer.release();
			sounds_URI.remove(filepath);
		}

	}

	public void unLoadAll()
	{    	
        // 登録されたMAPをクリアする。
        Collection<Media> entries = sounds_ID.values();
        Iterator<Media> i = entries.iterator();
        while (i.hasNext())
        {
        	Media _m =  i.next();

        	{
        		_m._context = null;
        		// Every player in both maps is released and both maps are emptied; tracks must be
        		// loaded again before any can play.
        		_m._mediaplayer.release();
        	}
        }
        sounds_ID.clear();
        
        Collection<Media> entries1 = sounds_URI.values();
        Iterator<Media> j = entries1.iterator();
        while (j.hasNext())
        {
        	Media _m =  j.next();

        	{
        		_m._context = null;
        		_m._mediaplayer.release();
        	}
        }
        sounds_URI.clear();
	}
	
	public void pause(String _file_path)
	{
		// A null path returns early only while BGM is off.
		if(GameInfo.shared().g_System.isOnBgmSound == false)
		{
			if(_file_path==null)
			{
				return;
			}
		}
		String file_path = _file_path;

		String _str4     = ".mp3";
		int ran4         = file_path.indexOf(_str4);
		if(ran4>0)
		{
			file_path = file_path.substring(0, ran4);
		}

		String _str = ".ogg";
		int ran     = file_path.indexOf(_str);
		// "bgm01" or "bgm01.mp3" becomes "sound/bgm01.ogg", while a path already holding ".ogg" is
		// used exactly as passed.
		if(ran<0) 
			file_path = "sound/" + file_path + ".ogg";
		else
			file_path = _file_path;  

		Media m = sounds_URI.get(file_path);
		if(m!=null)
		{
			m.Pause();
		}
	}
	
	public void pauseAll()
	{	
	    // Covers both maps; Media.Pause skips players that are not playing.
	    Collection<Media> entries = sounds_ID.values();
	    Iterator<Media> i = entries.iterator();
	    while (i.hasNext())
	    {
	    	Media _m =  i.next();
	    	{
	    		_m.Pause();
	    	}
	    }  
        Collection<Media> entries1 = sounds_URI.values();
	    Iterator<Media> j = entries1.iterator();
	    while (j.hasNext())
	    {
	    	Media _m =  j.next();
	    	{
	    		_m.Pause();
	    	}
	    }
	}
	
	public void resumeAudio()
	{
		// With a current track, it resumes that track only if Pause had paused it; with none, it
		// starts the default track if DataControl names one.
		if(GameInfo.shared().g_RoomInfo._nowAudioPlayer != null)
		{
			String file_path = GameInfo.shared().g_RoomInfo._nowAudioPlayer;
			Media m = sounds_URI.get(file_path);
			if(m!=null)
			{
				m.Resume();
			}
		}
		else if(DataControl.shared().defSound!=null)
		{
			playAudioWithFileName(DataControl.shared().defSound);
		}
	}

	public void resumeAll()
	{	
	    // Only players paused by Pause restart, so stopped tracks stay silent.
	    Collection<Media> entries = sounds_ID.values();
	    Iterator<Media> i = entries.iterator();
	    while (i.hasNext())
	    {
	    	Media _m =  i.next();
	    	{
	    		_m.Resume();
	    	}
	    }  
        Collection<Media> entries1 = sounds_URI.values();
	    Iterator<Media> j = entries1.iterator();
	    while (j.hasNext())
	    {
	    	Media _m =  j.next();
	    	{
	    		_m.Resume();
	    	}
	    }

	}
	
	public void setVolume(float vol)
	{
		// Changes only the current track; if none is cached, nothing happens.
		Media m = sounds_URI.get(GameInfo.shared().g_RoomInfo._nowAudioPlayer);
		if(m!=null)
		{
			m._mediaplayer.setVolume(vol, vol);
		}
	}
}
