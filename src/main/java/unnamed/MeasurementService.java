/*
 * Uploads speed test results to a benchmark server on a background thread. enqueue adds results
 * with a positive download rate to pending and shows them. start reads the host from the settings,
 * fixes the port and path, builds the uploader and starts the worker. run wakes every second,
 * posts each pending payload in order, attaches the server reply to the result and shows it again.
 */
package unnamed;

import fi.torrarex.moset.Mobiilimittari;

import java.util.Vector;

public final class MeasurementService implements Reporter, Runnable {
	
	private Mobiilimittari meter;
	private ConsoleLog log = null;
	private String host;
	private BenchmarkUploader connection = new BenchmarkUploader(this.host, 80);
	private boolean running = false;
	private Thread worker = null;
	private SettingsStore config = null;
	private Vector pending = new Vector();
	private int port = 0;
	private String path = "";
	
	public MeasurementService (Mobiilimittari main, SettingsStore config) {
		this.running = false;
		this.meter = main;
		this.config = config;
		this.log = new ConsoleLog();
	}
	
	public final void run () {
		
		ConsoleLog.log("Thread started");
		this.running = true;
		int delay = 2000;
		
		SpeedTestResult result = null;
		while (this.running) {
			try {
				Thread.sleep(1000L);
				
				while (this.pending.size() > 0) {
					result = (SpeedTestResult)this.pending.firstElement();
					StringBuffer response = this.connection.postRequest(this.host, this.port, this.path, new String(result.getPayload()));
					// Removal comes only after a successful post, so a result whose post throws
					// stays queued and is retried on the next pass.
					this.pending.removeElement(result);
					ConsoleLog.log("reported " + result.toString());
					result.setAnalysis(response);
					this.meter.showResult(result);
					// slow down while the server reports being busy
					if (response.toString().indexOf("busy") > -1) {
						delay += 1000;
					} else if (delay > 2000) {
						delay -= 1000;
					} else {
						delay = 2000;
					}
					
					Thread.sleep(delay);
				}
			} catch (Exception e) {
				if (e.toString().indexOf("ConnectionNotFound") > -1) {
					if (result != null) {
						result.setErrorMessage(e.toString());
					}
				} else {
					e.printStackTrace();
				}
				
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			}
		}
		
		ConsoleLog.log("MeasurementService thread exit");
		this.running = false;
	}

	public final boolean enqueue (SpeedTestResult result) {
		
		// Results with no measured download are neither queued nor shown; the return value only
		// reports whether the worker is running.
		if (result.getDownloadBps() > 0L) {
			this.pending.addElement(result);
			this.meter.showResult(result);
		}
		
		return this.running;
	}

	public final boolean isRunning () {
		return this.running;
	}

	public final boolean start () {
		this.host = this.config.getString("ajj");
		this.port = 8050;
		this.path = "/benchmark/mobiilimittari=122";
		new StringBuffer("Using listener host:").append(this.host).append(" path:").append(this.path).toString();
		this.running = true;
		this.connection = new BenchmarkUploader(this.host, this.port);
		this.worker = new Thread(this);
		this.worker.start();
		return true;
	}
}
