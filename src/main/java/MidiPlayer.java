/*
 * Plays MIDI tracks on a worker thread that callers feed through a one-slot request. queueTrack
 * stores a track code and loop count under the object lock. The worker, started by the
 * constructor, wakes every 50 ms, takes the request, maps the code to a resource name and calls
 * playTrack, which stops, reuses or replaces the single Player. A newer request overwrites one not
 * yet taken, so only the latest survives a poll.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MidiPlayer implements Runnable {
    /**
     * Static, so every instance and its worker share one Player.
     */
    public static Player player;   //Midi player
    /**
     * Track values are request codes from the switch in run, not resource names; -1 means none.
     */
    public int currentTrack, pendingTrack, loopCount, requestedTrack;

    public MidiPlayer() {  	
	pendingTrack = -1;
	requestedTrack = -1;
	currentTrack = -1;
	// Every played request comes through queueTrack, which overwrites this before any track
	// starts.
	loopCount = -2;
	(new Thread(this)).start();
    }

    /**
     * Leaves a closed but non-null player, which the worker's next poll drops.
     */
    public void stopPlayer(){
        if (player != null) {
            try {
                player.stop();
                player.close();
            } catch (Exception e) {}
        }
    }    

    public void restartTrack() {
        // If the player still exists, playTrack sees the same code and restarts it instead of
        // reloading the file.
        queueTrack(currentTrack, loopCount);
    }  
    

    public void stopQuietly() {
    	try {
	    if (player != null && player.getState() != Player.CLOSED) {
		try {
		    player.stop();
		    player.close();
		} catch (Exception e) {
		    System.out.println("Exception = " + e.getMessage());
		}
	    }
	} catch (Exception e) {
	}
    }

    // polls for a queued track and plays it; releases a closed player
    public void run(){
	while (true) {
	    try {
		Thread.sleep(50);
		// Runs before the hand-over, so a player closed by stopPlayer or stopQuietly is dropped
		// and the next playTrack builds a new one; while player is null, getState throws and the
		// empty catch absorbs it.
		if (player.getState() == Player.CLOSED) {
		    player.close();
		    player = null;
		}
	    } catch (Exception e) {}
	    // The worker alone writes pendingTrack, so a request queued while a track is being played
	    // waits in requestedTrack for the next poll.
	    synchronized (this) {
		pendingTrack = requestedTrack;
		requestedTrack = -1;
	    }

	    // Each code maps to one MIDI resource, and several codes share a file. Each request plays
	    // once, as the hand-over above empties requestedTrack.
	    switch (pendingTrack){
	    // Codes outside 0 to 35, including the idle -1, play nothing. Example: code 20 plays
	    // tod_01_D4.mid, like code 19.
	    case 0:
		playTrack("09");
		pendingTrack = -1;
		break;
	    case 1:
		playTrack("10");
		pendingTrack = -1;
		break;
	    case 2:
		playTrack("11");
		pendingTrack = -1;
		break;
	    case 3:
		playTrack("12");
		pendingTrack = -1;
		break;
	    case 4:
		playTrack("13");
		pendingTrack = -1;
		break;
	    case 5:
		playTrack("14");
		pendingTrack = -1;
		break;
	    case 6:
		playTrack("15");
		pendingTrack = -1;
		break;
	    case 7:
		playTrack("16");
		pendingTrack = -1;
		break;
	    case 8:
		playTrack("17");
		pendingTrack = -1;
		break;
	    case 9:
		playTrack("18");
		pendingTrack = -1;
		break;
	    case 10:	
		playTrack("19");
		pendingTrack = -1;
		break;
	    case 11:
		playTrack("21");
		pendingTrack = -1;
		break;
	    case 12:
		playTrack("22");
		pendingTrack = -1;
		break;
	    case 13:
		playTrack("23");
		pendingTrack = -1;
		break;
	    case 14:
		playTrack("24");
		pendingTrack = -1;
		break;
	    case 15:
		playTrack("26");
		pendingTrack = -1;
		break;
	    case 16:
		playTrack("28");
		pendingTrack = -1;
		break;
	    case 17:
		playTrack("31");
		pendingTrack = -1;
		break;
	    case 18:
		playTrack("32");
		pendingTrack = -1;
		break;
	    case 19:
		playTrack("01");
		pendingTrack = -1;
		break;
	    case 20:
		playTrack("01");
		pendingTrack = -1;
		break;
	    case 21:
		playTrack("02");
		pendingTrack = -1;
		break;
	    case 22:
		playTrack("02");
		pendingTrack = -1;
		break;
	    case 23:
		playTrack("03");
		pendingTrack = -1;
		break;
	    case 24:
		playTrack("03");
		pendingTrack = -1;
		break;
	    case 25:
		playTrack("04");
		pendingTrack = -1;
		break;
	    case 26:
		playTrack("05");
		pendingTrack = -1;
		break;
	    case 27:
		playTrack("06");
		pendingTrack = -1;
		break;
	    case 28:
		playTrack("07");
		pendingTrack = -1;
		break;
	    case 29:
		playTrack("07");
		pendingTrack = -1;
		break;
	    case 30:
		playTrack("08");
		pendingTrack = -1;
		break;
	    case 31:
		playTrack("08");
		pendingTrack = -1;
		break;
	   case 32:
		playTrack("29");
		pendingTrack = -1;
		break;
	   case 33:
		playTrack("29");
		pendingTrack = -1;
		break;
	   case 34:
		playTrack("30");
		pendingTrack = -1;
		break;
	   case 35:
		playTrack("30");
		pendingTrack = -1;
		break;
	    }
	}
    }

    /**
     * A count of 0 becomes -1, which Player.setLoopCount treats as looping until stopped. Example:
     * queueTrack(3, 0) leads the next poll to loop tod_12_D4.mid.
     */
    public synchronized void queueTrack(int trackcode, int loops) {
	try{
	    requestedTrack = trackcode;
	    if (loops == 0) loops = -1;
	    loopCount = loops;
	}catch(Exception e){};
    }

    public void playTrack(String trackname) {

	
	try {
	    if (player != null) {
		if (currentTrack == 12) {  // let track 12 finish playing before switching
		    // currentTrack holds a code, so this waits for code 12, resource tod_22_D4.mid, to
		    // stop.
		    while (player.getState() == Player.STARTED) {
			try {
			    Thread.sleep(100);
			} catch (Exception e) {}			    
		    }
		}
		player.stop();
		// The same code keeps the stopped player and starts it again with the new loop count.
		if (pendingTrack != currentTrack) {
		    player.close();
		    player = null;
		    player = Manager.createPlayer(
			getClass().getResourceAsStream("tod_" + trackname + "_D4.mid"),
			       "audio/midi");
		 } 

	    } else {
		player = Manager.createPlayer( getClass().getResourceAsStream(
				   "tod_" + trackname + "_D4.mid"), "audio/midi");
	    }
	    player.setLoopCount(loopCount);
	    player.start(); 
	    // Set only after start succeeds; if anything throws, the previous code stays.
	    currentTrack = pendingTrack;
	} catch (Exception e) {
	    System.out.println("Exception = " + e.getMessage());
       }
	
    }
}
