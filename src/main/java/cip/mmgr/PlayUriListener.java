/*
 * Plays ringer files named in pushed Play URIs one at a time, using a first-in-first-out queue of
 * requests. handleUri queues a request and calls playNextRequest, which starts the head request
 * either by fetching the file over TFTP into the base path or, in local mode, by opening it
 * directly. Once the file opens, the ring starts at once if the ringer reservation is active;
 * otherwise the reservation is marked and the ring waits for the grant. Ring completion, a
 * suppressed grant or any failure answers the head request, clears the queue, resets playing and
 * tries again.
 */
package cip.mmgr;

import cip.core.LinkedObjectQueue;
import cip.core.ObjectQueue;
import cip.io.PathResolver;
import cip.logger.LogLevel;
import cip.push.PushUriHandler;
import cip.push.PushRequest;
import cip.sys.ReservableResource;
import cip.sys.ReservationListener;
import cip.sys.SystemManager;
import cip.sys.Reservation;
import cip.tftp.TftpClient;
import cip.tftp.TransferListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class PlayUriListener implements PushUriHandler {

    /**
     * Fetched once in the constructor from the SystemManager registry.
     */
    private final TftpClient tftpInterface;
    /**
     * enqueueRequest, clearRequests and playNextRequest lock on this queue; the callbacks peek or
     * poll it directly.
     */
    final ObjectQueue playReqList;
    final Reservation ringerReservation;
    /**
     * Set when the ringer reservation is preempted while a ring plays. The reservation is then
     * removed only once that ring completes.
     */
    boolean ringerDeferred;
    /**
     * True from the start of the head request until it completes or fails. It keeps
     * playNextRequest from starting a second request while one is under way.
     */
    boolean playing;
    private FileInputStream fileInput;
    /**
     * The opened file waiting to ring. playFullRinger uses it once and then resets it to null.
     */
    private String ringerFilename;
    private IMediaRingerRequestListener.Proxy ringerProxy;
    private IMediaRingerRequestListener.Dispatcher ringerDispatcher;
    /**
     * Reached through ringerProxy and ringerDispatcher when a started ring finishes.
     */
    private final IMediaRingerRequestListener theRingerCompleteListener = new IMediaRingerRequestListener() {

        @Override
        public void onRingerComplete(MediaRingerRequest request) {
            // A preemption that arrived during the ring is carried out now that the ring has
            // ended.
            if(ringerDeferred) {
                ringerReservation.remove();
                ringerDeferred = false;
            }
            closeFileStream();
            // The finished request leaves the head and is answered with Success, and clearRequests
            // then drops any requests queued behind it.
            PlayRequest pr = (PlayRequest)playReqList.poll();
            if(pr != null) {
                pr.pushRequest.addItem(pr.uri, "Success", 0);
                clearRequests();
            }
            playing = false;
            // The mark is cleared after each ring, so a later request that has to wait for a grant
            // marks the reservation again in playFile.
            ringerReservation.setMarked(false);
            playNextRequest();
        }

    };
    /**
     * When true, the URI's path is opened as a local file with no TFTP transfer, and failures are
     * not reported on the push request.
     */
    private boolean playLocal;
    private ReservationListener ringerReservationListener;
    final MediaManagerModel model;

    public void setPlayLocal(boolean playLocal) {
        this.playLocal = playLocal;
    }

    /**
     * Undoes the constructor's setup: the reservation is detached, and the completion message
     * queue is destroyed through the model's queue manager.
     */
    final void releaseRinger() {
        ringerReservation.detach();
        model.mediaManager.getQueueManager().destroyQueue(ringerProxy);
    }

    final void closeFileStream() {
        if(fileInput != null)
            try {
                fileInput.close();
            }
            catch(IOException e) {
                if(TraceDefaults.checkLevel(LogLevel.ERROR))
                    TraceDefaults.traceInterface.exception(e);
            }
    }

    final boolean playFullRinger() {
        if(ringerFilename != null) {
            // The request carries ringerProxy, so its completion reaches
            // theRingerCompleteListener.
            MediaRingerRequest request = new MediaRingerRequest(ringerProxy, 2, 2, 2, ringerFilename, 0);
            // Cleared before start, so a later call, for example from a grant that follows a ring
            // already started, returns false instead of playing the file again.
            ringerFilename = null;
            request.start();
            return true;
        } else {
            if(TraceDefaults.checkLevel(LogLevel.DEBUG))
                TraceDefaults.traceInterface.debug(toString(), "playRing", "fullPlayRingerFilename null");
            return false;
        }
    }

    private void playFile(String filename) {
        // the request stays on the list until the ring completes (or fails) and it is answered
        PlayRequest pr = (PlayRequest)playReqList.peek();
        try {
            closeFileStream();
            // A failure to open the file, for example because it is missing, goes to the catch
            // below and fails the head request.
            fileInput = new FileInputStream(filename);
            ringerFilename = filename;
            // With the ringer already active the ring starts now; otherwise the reservation is
            // marked, and the grant callback later calls playFullRinger.
            if(ringerReservation.isActive())
                playFullRinger();
            else
                ringerReservation.setMarked(true);
        }
        catch(IOException e) {
            closeFileStream();
            // Local plays are never answered. In push mode the head request gets TFTP Error with
            // code 3, even though the failure came from opening the file.
            if(pr != null && !playLocal)
                pr.pushRequest.addItem(pr.uri, "TFTP Error", 3);
            clearRequests();
            playing = false;
            playNextRequest();
        }
    }

    final void playNextRequest() {
        // Without a ringer reservation nothing is played and the queue is left as it is.
        if(ringerReservation != null) {
            synchronized(playReqList) {
                PlayRequest pr = (PlayRequest)playReqList.peek();
                if(pr != null) {
                    // The first request is played; the ones behind it wait.
                    if(!playing) {
                        playing = true;
                        if(!playLocal) {
                            String relativePath = pr.ringerPath;
                            // keep the part before the first separator and the file name, drop the directories between
                            if(pr.ringerPath.indexOf(PathResolver.getSeparator()) != -1) {
                                String tempPos = pr.ringerPath.substring(0, pr.ringerPath.indexOf(PathResolver.getSeparator()));
                                int filenamePos = pr.ringerPath.lastIndexOf(PathResolver.getSeparator().charAt(0));
                                String filename = pr.ringerPath.substring(filenamePos + 1);
                                relativePath = tempPos + filename;
                            }
                            // The derived name must be a single non-empty component other than .
                            // or ..; otherwise the request is refused before any transfer and the
                            // queue moves on.
                            if(!isPlainFileName(relativePath)) {
                                pr.pushRequest.addItem(pr.uri, "Bad Ringer name", 1);
                                clearRequests();
                                playing = false;
                                playNextRequest();
                                return;
                            }
                            // The remote path is requested unchanged, while the local copy is
                            // written under PathResolver.basePath with the derived name.
                            // tftpListener continues once the transfer ends.
                            tftpInterface.requestFile(pr.ringerPath, PathResolver.basePath + relativePath, tftpListener);
                        } else {
                            playFile(pr.ringerPath);
                        }
                    }
                } else {
                    // With an empty queue, the ringer reservation's mark is cleared.
                    ringerReservation.setMarked(false);
                }
            }
        }
    }

    private static boolean isPlainFileName(String name) {
        // For example, "tone.raw" passes, while "", "..", or any name containing the resolver's
        // separator or the platform's file separator fails.
        return name.length() > 0 && !name.equals(".") && !name.equals("..")
                && name.indexOf(PathResolver.getSeparator()) == -1
                && name.indexOf(File.separatorChar) == -1;
    }

    private void enqueueRequest(String uri, PushRequest request, String ringerFilename) {
        synchronized(playReqList) {
            PlayRequest pr = new PlayRequest(this);
            pr.uri = uri;
            pr.pushRequest = request;
            pr.ringerPath = ringerFilename;
            playReqList.add(pr);
        }
    }

    final void clearRequests() {
        synchronized(playReqList) {
            playReqList.clear();
        }
    }

    @Override
    public void handleUriWithCode(String uri, int status, PushRequest request) {
    }

    @Override
    public void handleUri(String uri, PushRequest request) {
        // The ringer file is everything after the first colon; for "Play:tone.raw" it is
        // "tone.raw", and any later colons stay in the name.
        int delimPos = uri.indexOf(':');
        if(delimPos != -1) {
            String ringerFilename = uri.substring(delimPos + 1, uri.length());
            if(!ringerFilename.equals("")) {
                enqueueRequest(uri, request, ringerFilename);
                playNextRequest();
            } else {
                // A URI with nothing after the colon, like a URI with no colon, is refused without
                // touching the queue, and any open file stream is closed.
                closeFileStream();
                if(!playLocal)
                    request.addItem(uri, "Bad Ringer name", 1);
            }
        } else {
            closeFileStream();
            if(!playLocal)
                request.addItem(uri, "Bad Ringer name", 1);
            else
            if(TraceDefaults.checkLevel(LogLevel.INFO))
                TraceDefaults.traceInterface.info(getClass().getName(), "?", "Invalid PlayInternal URI " + uri);
        }
    }

    private final TransferListener tftpListener = new TransferListener() {

        @Override
        public void onTransferComplete(String client, String file, int statusCode) {
            PlayRequest pr = (PlayRequest)playReqList.peek();
            // Status 0 means the transfer succeeded; the downloaded file is then resolved to a
            // full path and played.
            if(statusCode == 0) {
                playFile(PathResolver.resolve(file));
            } else {
                // On failure, the local file is deleted before the head request is answered with
                // TFTP Error and the queue is cleared.
                closeFileStream();
                (new File(PathResolver.resolve(file))).delete();
                if(pr != null)
                    pr.pushRequest.addItem(pr.uri, "TFTP Error", 3);
                clearRequests();
                playing = false;
                playNextRequest();
            }
        }

    };

    PlayUriListener(MediaManagerModel model) {
        super();
        this.model = model;
        tftpInterface = (TftpClient)SystemManager.getRegisteredInterface(TftpClient.class).getInterface(TftpClient.class);
        playReqList = new LinkedObjectQueue();
        ringerReservationListener = new ReservationListener() {

            public void onQueued(Reservation entry, ReservableResource resource) {
            }

            public void onPending(Reservation entry, ReservableResource resource) {
            }

            @Override
            public void onReleased(Reservation entry, ReservableResource resource) {
            }

            @Override
            public void onGranted(Reservation entry, ReservableResource resource) {
                // While the ringer is suppressed, a grant is given straight back and nothing
                // plays. The head request is answered as on completion and the queue moves on.
                if(model.ringerSuppressed) {
                    ringerReservation.remove();
                    closeFileStream();
                    PlayRequest pr = (PlayRequest)playReqList.poll();
                    if(pr != null) {
                        pr.pushRequest.addItem(pr.uri, "Success", 0);
                        clearRequests();
                    }
                    playing = false;
                    playNextRequest();
                    return;
                }
                // A grant for any other entry is ignored.
                if(entry.equals(ringerReservation))
                    playFullRinger();
            }

            @Override
            public void onPreempted(Reservation entry, ReservableResource resource, boolean forced) {
                // If a ring is playing, removal waits for onRingerComplete; otherwise the
                // reservation is removed now and any earlier deferral is cancelled.
                if(entry.equals(ringerReservation))
                    if(playing)
                        ringerDeferred = true;
                    else {
                        ringerReservation.remove();
                        ringerDeferred = false;
                    }
            }

        };
        // Reserves the ringer resource with the listener built above. The value 30 is passed
        // through to reserve as it stands.
        ringerReservation = SystemManager.getService("mediamanager.ringer.resource").reserve(ringerReservationListener, 30);
        ringerDispatcher = new IMediaRingerRequestListener.Dispatcher(theRingerCompleteListener);
        // Ring completions pass through this proxy's queue to ringerDispatcher and on to
        // theRingerCompleteListener; releaseRinger destroys the queue.
        ringerProxy = (IMediaRingerRequestListener.Proxy)model.mediaManager.getQueueManager().createMessageQueue(ringerDispatcher, IMediaRingerRequestListener.FAMILY);
    }

    /**
     * One queued Play: request: the pushed URI, the push request to answer, and the ringer file's
     * path as given after the colon.
     */
    static final class PlayRequest {
        String uri;
        PushRequest pushRequest;
        String ringerPath;
        final PlayUriListener listener;

        PlayRequest(PlayUriListener listener) {
            this.listener = listener;
        }
    }
}
