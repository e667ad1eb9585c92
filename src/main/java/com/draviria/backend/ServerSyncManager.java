package com.draviria.backend;

import com.cedarsoftware.util.io.android.JsonReader;
import com.draviria.Log.Log;
import com.draviria.util.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Queue of player actions for the game server. One worker sends them in order: alone, or, with
 * batching on, every pending request in one POST to the batch url (body: one request url a line;
 * answer: a json-io array of GameResponse, one a request). Forced batch mode holds the queue
 * until it is switched off or forceSync is called. A request that cannot be sent stays queued and
 * the manager pauses, with the connection error reported through the NetworkMonitor, until resume.
 */
public abstract class ServerSyncManager {
	private static final String TAG = "ServerSyncManager";

	public static class ServerRequest {
		public final ServerAction action;
		public String url;
		public final GameServerNotifier notifier;

		public ServerRequest(ServerAction action, String url, GameServerNotifier notifier) {
			this.action = action;
			this.url = url;
			this.notifier = notifier;
		}
	}

	private final LinkedList<ServerRequest> queue = new LinkedList<ServerRequest>();
	private boolean forcedBatchMode;
	private boolean flushRequested;
	private boolean paused;
	private boolean destroyed;
	private Thread worker;

	protected abstract boolean isNetworkAvailable();

	protected abstract void onNetworkUnavailable();

	/** Queues the request; a synchronous one is sent at once on the calling thread. */
	public void addRequest(ServerRequest request, boolean async) {
		if (!async) {
			List<ServerRequest> single = new ArrayList<ServerRequest>();
			single.add(request);
			if (!send(single)) {
				synchronized (this) {
					queue.add(request);
					paused = true;
				}
				reportConnectionError(isNetworkAvailable() ? ConnectionErrorType.SERVER_UNREACHABLE : ConnectionErrorType.NO_NETWORK);
			}
			return;
		}
		synchronized (this) {
			queue.add(request);
			startWorker();
			notifyAll();
		}
	}

	public synchronized void resume(boolean retry) {
		if (paused && retry) {
			paused = false;
		}
		startWorker();
		notifyAll();
	}

	public synchronized void forceSync() {
		flushRequested = true;
		notifyAll();
	}

	public synchronized void setForcedBatchMode(boolean forced) {
		forcedBatchMode = forced;
		if (!forced) {
			notifyAll();
		}
	}

	public synchronized void onDestroy() {
		destroyed = true;
		notifyAll();
	}

	private void startWorker() {
		if (worker == null && !destroyed) {
			worker = new Thread(new Runnable() {
				public void run() {
					work();
				}
			}, TAG);
			worker.start();
		}
	}

	private void work() {
		while (true) {
			List<ServerRequest> batch = new ArrayList<ServerRequest>();
			synchronized (this) {
				while (!destroyed && (paused || queue.isEmpty() || (forcedBatchMode && !flushRequested))) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (destroyed) {
					return;
				}
				if (Utilities.batchingEnabled) {
					batch.addAll(queue);
				} else {
					batch.add(queue.getFirst());
				}
				if (batch.size() == queue.size()) {
					flushRequested = false;
				}
			}
			if (!isNetworkAvailable()) {
				synchronized (this) {
					paused = true;
				}
				onNetworkUnavailable();
				reportConnectionError(ConnectionErrorType.NO_NETWORK);
			} else if (send(batch)) {
				synchronized (this) {
					queue.removeAll(batch);
				}
			} else {
				synchronized (this) {
					paused = true;
				}
				reportConnectionError(ConnectionErrorType.SERVER_UNREACHABLE);
			}
		}
	}

	private void reportConnectionError(ConnectionErrorType type) {
		if (Utilities.networkMonitor != null) {
			Utilities.networkMonitor.blockOnConnectionError(type);
		}
	}

	/** False when the server could not be reached; an answer that is not a GameResponse goes to the notifier as a failure. */
	private boolean send(List<ServerRequest> requests) {
		for (ServerRequest request : requests) {
			if (request.notifier != null) {
				request.url = request.notifier.updateUserAssetIdInUrl(request.url);
			}
		}
		String answer = null;
		for (int attempt = 0; answer == null && attempt <= Utilities.networkRetries; attempt++) {
			try {
				if (requests.size() == 1) {
					answer = Utilities.httpRequest(requests.get(0).url, null);
				} else {
					StringBuilder body = new StringBuilder();
					for (ServerRequest request : requests) {
						body.append(request.url).append('\n');
					}
					answer = Utilities.httpRequest(Utilities.getBatchUrl(), body.toString());
				}
			} catch (IOException e) {
				Log.e(TAG, "request failed: " + e.getMessage());
				try {
					Thread.sleep(Utilities.networkRetryDelay);
				} catch (InterruptedException ie) {
					return false;
				}
			}
		}
		if (answer == null) {
			return false;
		}
		Object[] responses = null;
		try {
			Object parsed = JsonReader.toJava(answer, false);
			responses = parsed instanceof Object[] ? (Object[]) parsed : new Object[] { parsed };
		} catch (Exception e) {
			Log.e(TAG, "improper response: " + answer, e);
		}
		for (int i = 0; i < requests.size(); i++) {
			ServerRequest request = requests.get(i);
			if (request.notifier == null) {
				continue;
			}
			if (responses != null && i < responses.length && responses[i] instanceof GameResponse) {
				GameResponse response = (GameResponse) responses[i];
				response.action = request.action;
				request.notifier.onGameServerResponse(response);
			} else {
				request.notifier.onGameServerRequestFailure();
			}
		}
		return true;
	}
}
