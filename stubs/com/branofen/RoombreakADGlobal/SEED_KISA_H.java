// Stand-in for the SEED cipher library: hands on to BouncyCastle's SEEDEngine (ECB, 16-byte blocks, zero-byte padding).
package com.branofen.RoombreakADGlobal;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

public class SEED_KISA_H {

	private final byte[] mKey;

	public SEED_KISA_H(byte[] key) {
		mKey = key.clone();
	}

	/** Pads plain with zero bytes to whole blocks and encrypts them; a key SEED refuses throws. */
	public byte[] encrypt(byte[] plain) {
		return process(true, plain);
	}

	/** Decrypts whole blocks; the zero-byte padding stays on the result. */
	public byte[] decrypt(byte[] cipher) {
		return process(false, cipher);
	}

	private byte[] process(boolean forEncryption, byte[] in) {
		SEEDEngine engine = new SEEDEngine();
		engine.init(forEncryption, new KeyParameter(mKey));
		int block = engine.getBlockSize();
		if (!forEncryption && in.length % block != 0) {
			throw new IllegalArgumentException("cipher text is not whole " + block + "-byte blocks");
		}
		byte[] out = new byte[(in.length + block - 1) / block * block];
		System.arraycopy(in, 0, out, 0, in.length);
		for (int i = 0; i < out.length; i += block) {
			engine.processBlock(out, i, out, i);
		}
		return out;
	}
}
