/*
 * Decodes H.264 or HEVC frames with an Android MediaCodec in synchronous mode, one call per
 * compressed frame, and splits each decoded frame into separate Y, U and V byte arrays for the
 * caller. The constructor fixes the expected output sizes from the given width and height, and
 * decodeFrame copies only output buffers of exactly that total size. release does not stop the
 * codec at once; it schedules stop and release 100 ms later on the calling thread's Handler.
 */
package app.avs.cache;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;

import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.taltavik.rvs.viewer.Viewer;

import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class VideoDecoder {

  private MediaCodec codec;
  private int width;
  private int height;
  private int frameSize;
  private int chromaPlaneSize;
  private int totalFrameSize;
  private int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
  private MediaCodec.BufferInfo bufferInfo;
  private String mimeType;

  // make sure the viewer SDK is initialised before any decoder is used
  static {
    Viewer.getViewer();
  }

  public VideoDecoder(int width, int height, int videoCodecType) throws IOException {
    bufferInfo = new MediaCodec.BufferInfo();
    this.width = width;
    this.height = height;
    // These are 4:2:0 sizes; for 640×480, the Y plane is 307200 bytes, each chroma plane is 76800
    // and a full frame is 460800.
    frameSize = width * height;
    chromaPlaneSize = frameSize / 4;
    totalFrameSize = frameSize * 3 / 2;
    // codec type 10300 selects HEVC, anything else AVC
    if (videoCodecType == 10300) {
      mimeType = MediaFormat.MIMETYPE_VIDEO_HEVC;
    } else {
      mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
    }
    MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
    codec = MediaCodec.createDecoderByType(mimeType);
    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
    codec.configure(format, null, null, 0);
    codec.start();
    
    try {
    codec.setCallback(new MediaCodec.Callback() {
		
		@Override
		public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
			// Only width and height change here; frameSize, chromaPlaneSize and totalFrameSize
			// keep the constructor's values, so decodeFrame's size check still uses the original
			// dimensions.
			VideoDecoder.this.width = format.getInteger("tile-width");
			VideoDecoder.this.height = format.getInteger("tile-height");
			String strToken = "onOutputFormatChanged: width: " + width + "---height: " + height; 
			format.setInteger(MediaFormat.KEY_WIDTH, width);
			format.setInteger(MediaFormat.KEY_HEIGHT, height);
			codec.configure(format, null, null, 0);
		}
		
		@Override
		public void onOutputBufferAvailable(MediaCodec mediaCodec, int index, MediaCodec.BufferInfo info) {
			
		}
		
		@Override
		public void onInputBufferAvailable(MediaCodec mediaCodec, int index) {
			
		}
		
		@Override
		public void onError(MediaCodec mediaCodec, MediaCodec.CodecException exception) {
			
		}
	});
    } catch (IllegalStateException e) {
      // the codec is already started, so decoding stays in synchronous mode
    }
  }

  public int decodeFrame(byte[] data, int size, long timeUs, byte[] outDataY, byte[] outDataU, byte[] outDataV, int[] outWidthAndHeight) {
    int result = 0;
    try {
      // Waits up to 200000 µs (200 ms) for an input buffer; a size of 0 or less skips input and
      // only drains output.
      int inputIndex = size > 0 ? codec.dequeueInputBuffer(200000) : -1;
      if (inputIndex >= 0) {
        ByteBuffer buffer = codec.getInputBuffers()[inputIndex];
        if (size > 0) {
          buffer.put(data, 0, size);
          codec.queueInputBuffer(inputIndex, 0, size, timeUs, 0);
        }
      }
      int outIndex = codec.dequeueOutputBuffer(bufferInfo, 200000);
      if (outIndex >= 0) {
        ByteBuffer byteBuffer = codec.getOutputBuffers()[outIndex];
        // Output buffers of any other size are released without copying, and the call returns 0.
        // Callers must size outDataY to at least frameSize and outDataU and outDataV to at least
        // chromaPlaneSize.
        if (bufferInfo.size == totalFrameSize) {
          byteBuffer.get(outDataY, 0, frameSize);
          // U and V samples are interleaved after the Y plane
          for (int i=0; i<chromaPlaneSize; i++) {
            byte U = byteBuffer.get();
            byte V = byteBuffer.get();
            outDataU[i] = U;
            outDataV[i] = V;
          }
          // Returns the decoded byte count, for example 460800 for 640×480, or 0 when no frame was
          // copied.
          result = bufferInfo.size;
          outWidthAndHeight[0] = width;
          outWidthAndHeight[1] = height;
        }
        codec.releaseOutputBuffer(outIndex, false);
      }
    } catch (Exception e) {
      // Any exception is logged and gives a result of 0, including a call made after release has
      // set codec to null.
      LogUtils.writeLog2("decode error :" + e.getMessage());
    }
    return result;
  }

  public void release() {
	  if(codec != null) {
		  try {
			  // new Handler() needs a Looper on the calling thread; without one the exception is
			  // swallowed and the codec keeps running. Until the delayed task runs, decodeFrame
			  // calls still reach the codec.
			  new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					codec.stop();
			        codec.release();
			        codec = null;
				}
			}, 100);
		  } catch (Exception e) {
		  }  
	  }
    
  }
}
