// Stand-in for com.ipcamera.util.MyRender (the vstc2 camera SDK demo's OpenGL YUV renderer), not the real library.
// It draws the luminance (Y plane) of the newest frame, in grey, over the whole view.
package com.ipcamera.util;

import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyRender implements GLSurfaceView.Renderer {
	private static final float[] QUAD = {-1, -1, 1, -1, -1, 1, 1, 1};
	private static final float[] TEX = {0, 1, 1, 1, 0, 0, 1, 0};

	private final GLSurfaceView view;
	private byte[] frame;
	private int width, height;
	private final int[] texture = new int[1];

	public MyRender(GLSurfaceView view) {
		this.view = view;
	}

	/** Keeps the newest YUV420 frame and asks the view to draw it. */
	public void writeSample(byte[] data, int width, int height) {
		synchronized (this) {
			this.frame = data;
			this.width = width;
			this.height = height;
		}
		view.requestRender();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glGenTextures(1, texture, 0);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		gl.glViewport(0, 0, w, h);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		synchronized (this) {
			if (frame == null) {
				return;
			}
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 1);
			// Only the first width * height bytes of the frame, its Y plane, are uploaded, so the
			// chroma bytes that follow are never read and the picture is grey, unlike the SDK's
			// renderer, which shows the frame in colour.
			gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_LUMINANCE, width, height, 0, GL10.GL_LUMINANCE,
					GL10.GL_UNSIGNED_BYTE, ByteBuffer.wrap(frame, 0, width * height));
		}
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, floats(QUAD));
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, floats(TEX));
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	private static FloatBuffer floats(float[] values) {
		FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		b.put(values).position(0);
		return b;
	}
}
