/*
 * Decodes H.264 frames into raw YUV bytes with an Android MediaCodec. start finds the first
 * decoder that lists the "video/avc" type and takes the first accepted color format from its
 * capabilities. It then configures and starts a codec with that format and no output surface. Each
 * decodeH264Frame call queues at most one input frame and takes at most one decoded frame out,
 * copying it into the caller's array. start must run before decodeH264Frame or stop, because it
 * creates the codec and the reused BufferInfo; stop releases the codec.
 */
package com.taltavik.rvs.viewer.ui;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import com.taltavik.rvs.internal.RvsLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * HardwareDecoder
 * 
 */
class HardwareDecoder
{
	private static final String TAG = HardwareDecoder.class.getSimpleName();

	/**
	 * Wait for a free buffer, in microseconds as MediaCodec expects, so each dequeue blocks for at
	 * most one millisecond.
	 */
	private static final int TIME_OUT = 1000;

	private static final String H264_MIME = "video/avc";

	private MediaCodec.BufferInfo mBufferInfo;
	private MediaCodec mVideoDecoder;
	/**
	 * Replaced in start by the result of getSupportColorFormat and reported by
	 * getCurrentColorFormat.
	 */
	private int supportColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;

	/**
	 * Scans codecs in MediaCodecList order and returns the first non-encoder whose supported types
	 * include the H.264 MIME type, compared ignoring case; returns null if none does.
	 */
	private MediaCodecInfo findCodecInfo(){
		int numCodecs = MediaCodecList.getCodecCount();
		for(int i = 0; i < numCodecs; i++){
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			// skip encoders
			if(codecInfo.isEncoder()){
				continue;
			}
			// h264 decoder
			String[] types = codecInfo.getSupportedTypes();
			for(String type : types){
				if(type.equalsIgnoreCase(H264_MIME)){
					return codecInfo;
				}
			}

		}
		return null;
	}

	/** 获取解码器支持的颜色格式 */
	private int getSupportColorFormat(){
		MediaCodecInfo codecInfo = findCodecInfo();
		String name = codecInfo.getName();
		RvsLog.i(HardwareDecoder.class, "getSupportColorFormat()", "Found h264 decoder: " + name);
		MediaCodecInfo.CodecCapabilities cap = codecInfo.getCapabilitiesForType(H264_MIME);
		RvsLog.i(HardwareDecoder.class, "getSupportColorFormat()", Arrays.toString(cap.colorFormats));
		// Returns the first capability entry, in the codec's own order, that matches a case below.
		// Earlier entries that match none are logged and skipped, and -1 means nothing matched.
		// For a list holding an unlisted value and then YUV420SemiPlanar, the result is
		// YUV420SemiPlanar.
		for(int colorFormat : cap.colorFormats){
			switch(colorFormat){
				case 39:
				case 2130706688:
				case 2141391872:
				// YUV420P YYYYYYYY UUVV->I420
				case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
				// YUV420 packed planar
				case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
				// YUV420SP YYYYYYYY UVUV
				case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
					RvsLog.e(HardwareDecoder.class, "getSupportColorFormat()", "supported color format::" + colorFormat);
					return colorFormat;
				default:
					RvsLog.e(HardwareDecoder.class, "getSupportColorFormat()", "unsupported color format " + colorFormat);
					break;
			}
		}
		return -1;
	}

	/**
	 * 解码H264帧
	 * 
	 * @param data
	 *            H264帧数据
	 * @param length
	 *            H264帧数据长度
	 * @param timeStamp
	 *            帧时间戳
	 * @param resultBuffer
	 *            存放解码出来的YUV帧数据
	 * @return 成功-YUV帧实际大小; 失败-小于0
	 */
	public int decodeH264Frame(byte[] data, int length, long timeStamp, byte[] resultBuffer){
		int resultSize = 0;
		// With length 0 nothing is queued, but the output side still runs, so an empty call can
		// still collect a pending frame.
		if(length > 0){
			// 输入队列
			int inputBufferId = mVideoDecoder.dequeueInputBuffer(TIME_OUT);
			// A negative id means no input buffer freed up within TIME_OUT; the frame is then
			// dropped and only output is polled.
			if(inputBufferId >= 0){
				ByteBuffer inputBuffer = null;
				// getInputBuffer(int) exists from API 21; older releases index into the array from
				// getInputBuffers.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
					inputBuffer = mVideoDecoder.getInputBuffer(inputBufferId);
				}else{
					inputBuffer = mVideoDecoder.getInputBuffers()[inputBufferId];
				}
				if(inputBuffer == null){
					return -1;
				}
				if(length > 0){
					// clear resets position and limit so the frame is written from offset 0; a
					// frame larger than the buffer's capacity makes put throw
					// BufferOverflowException.
					inputBuffer.clear();
					inputBuffer.put(data, 0, length);
					mVideoDecoder.queueInputBuffer(inputBufferId, 0, length, timeStamp, 0);
				}
			}
		}

		{
			// 输出队列
			int outputBufferId = mVideoDecoder.dequeueOutputBuffer(mBufferInfo, TIME_OUT);
			// Negative ids such as try-again or format-changed give 0, so a return of 0 means no
			// frame yet rather than failure.
			resultSize = outputBufferId >= 0 ? mBufferInfo.size : 0;
			if(outputBufferId >= 0){
				ByteBuffer outputBuffer = null;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
					outputBuffer = mVideoDecoder.getOutputBuffer(outputBufferId);
				}else{
					outputBuffer = mVideoDecoder.getOutputBuffers()[outputBufferId];
				}
				// The frame is copied only when it fits; otherwise the returned size exceeds
				// resultBuffer.length, which the caller can check.
				if(resultSize > 0 && resultSize <= resultBuffer.length){
					outputBuffer.get(resultBuffer, 0, resultSize);
				}
				// Every dequeued output buffer is handed back, without rendering, or the codec
				// stops producing output.
				mVideoDecoder.releaseOutputBuffer(outputBufferId, false);
			}
		}
		return resultSize;
	}

	/** 获取当前设备解码器支持的颜色格式 */
	public int getCurrentColorFormat(){
		return supportColorFormat;
	}

	public void start(int width, int height) throws IOException{
		mBufferInfo = new MediaCodec.BufferInfo();
		// 配置MediaFormat
		MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
		// Chosen before configure so the codec is asked to emit this layout, which
		// getCurrentColorFormat later reports.
		supportColorFormat = getSupportColorFormat();
		mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, supportColorFormat);
		// 根据Mime创建解码器
		mVideoDecoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
		// With no surface, decoded frames come back in ByteBuffers for decodeH264Frame to copy.
		mVideoDecoder.configure(mediaFormat, null, null, 0);
		mVideoDecoder.start();
	}

	public void stop(){
		mVideoDecoder.stop();
		mVideoDecoder.release();
		// Cleared so the object holds no released codec; a later start creates a new one.
		mVideoDecoder = null;
	}
}
