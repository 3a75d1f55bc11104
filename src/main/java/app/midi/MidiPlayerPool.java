/*
 * Keeps a fixed-size array of MIDI players, with at most one slot tracked as the current one. load
 * fills a slot from a byte range and replaces any player already there. play first stops a
 * different current slot, then applies the loop count, start position and stored volume before
 * starting. stop and setEnabled(false) clear the current slot, and setVolume clamps and stores the
 * level. A slot must be loaded before play is called on it.
 */
package app.midi;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// 自定义的MidiPlayerPool，用于管理多个MIDI资源
public class MidiPlayerPool {

	private Player[] players = null;
	private int currentIndex = -1;// 当前所使用的载入指标 为-1表示没有MIDI在播放
	private int loopCount = 0;// 播放时的loop次数
	private int volume = 50;// 播放时的音量
	private long mediaPosition = -1;// 播放起始的mediaTime，为-1表示从头开始
	private boolean enabled = true;// 是否允许音乐播放，默认为允许

	public MidiPlayerPool(int poolSize) {
		players = new Player[poolSize];
	}

	private void checkIndex(int index) {
		if (players == null) {
			throw new NullPointerException();
		}
		if (index < 0 || index >= players.length) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
	}

	// 载入MIDI
	public void load(int index, byte[] data, int offset, int length) throws IOException, MediaException {
		checkIndex(index);
		// 检查有效性
		if (data == null) {
			throw new NullPointerException();
		}
		if (offset < 0 || (offset + length) > data.length) {
			throw new ArrayIndexOutOfBoundsException();
		}

		// 如果该处已有值 关闭前者 并立即调用垃圾回收以清除空间
		if (players[index] != null) {
			// Closing the old player before replacing it releases its resources, so reloading a
			// slot does not keep two players alive.
			players[index].close();
			players[index] = null;
			System.gc();
		}
		// 开始创建并构建新值
		ByteArrayInputStream is = new ByteArrayInputStream(data, offset, length);
		players[index] = Manager.createPlayer(is, "audio/midi");
		// Prefetching at load time acquires resources early, so a later play can start with less
		// delay.
		players[index].prefetch();
	}
	
	public void stop() throws MediaException {
		if (currentIndex == -1)
			return;
		checkIndex(currentIndex);
		if (players[currentIndex] == null) {
			currentIndex = -1;
			mediaPosition = -1;
			return;
		}
		// Only a started player needs stopping, but the current index and saved position are reset
		// in every case.
		if (players[currentIndex].getState() == Player.STARTED)
			players[currentIndex].stop();
		currentIndex = -1;
		mediaPosition = -1;
	}
	// 播放MIDI
	public void play(int index, int loop) throws MediaException {
		//如果不允许播放直接返回
		if(!enabled)return;
		checkIndex(index);

		// 如果循环次数为0，直接返回
		if (loop == 0)
			return;

		// 如果指标所指播放器为空或未载入 抛出空指针异常
		if (players[index] == null) {
			throw new NullPointerException();
		}

		// 如果当前正在播放的即为此处 继续
		if (index == currentIndex) {
			// Calling play again on a slot that is running leaves its loop count and position
			// untouched. A stopped slot falls through and is restarted.
			if (players[index].getState() == Player.STARTED)
				return;// 如果正在播放 直接返回 不跳转
		}// 否则 停止播放并设置参数 开始播放
		else {
			// stop resets mediaPosition to -1, so switching slots starts the new player at time 0.
			stop();
		}
		// 设置循环次数
		players[index].setLoopCount(loop);
		// 设置MediaTime
		if (mediaPosition == -1) {
			players[index].setMediaTime(0);
		} else {
			players[index].setMediaTime(mediaPosition);
		}

		// 设置音量
		VolumeControl vc = (VolumeControl) players[index]
				.getControl("VolumeControl");
		vc.setLevel(volume);

		// 开始播放
		players[index].start();
		currentIndex = index;
		loopCount = loop;
		mediaPosition = -1;
	}

	// 设置允许播放
	public void setEnabled(boolean enable) throws MediaException {
		this.enabled = enable;
		if (!enable) {
			stop();
		}
	}

	// 设置音量
	public void setVolume(int vol) {
		// 修正vol值
		if (vol < 0) {
			vol = 0;
		}
		// For example, setVolume(150) stores 100 and setVolume(-5) stores 0.
		if (vol > 100) {
			vol = 100;
		}

		this.volume = vol;
		if (currentIndex == -1)
			return;

		// 检查当前指标
		checkIndex(currentIndex);

		// The stored volume still applies at the next play, even when the current slot is empty or
		// not started.
		if (players[currentIndex] == null)
			return;

		// 正在播放时立即更新音量
		if (players[currentIndex].getState() == Player.STARTED) {
			VolumeControl vc = (VolumeControl) players[currentIndex]
					.getControl("VolumeControl");
			vc.setLevel(vol);
		}
	}
}
