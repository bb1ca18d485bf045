package com.pritaren.websocketclient.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * LZ-based compression of text (lz-string), UTF16 form: 15 bits per char, offset by 32, ended
 * with a space. The chat server uses the same codec on every text frame.
 */
public class LZString {

	public static String compressToUTF16(String input) {
		if (input == null) {
			return "";
		}
		return compress(input) + " ";
	}

	public static String decompressFromUTF16(String compressed) {
		if (compressed == null) {
			return "";
		}
		if (compressed.isEmpty()) {
			return null;
		}
		return decompress(compressed);
	}

	/** 按位写出压缩结果 */
	private static class BitWriter {
		StringBuilder out = new StringBuilder();
		int val = 0;
		int position = 0;

		void write(int value, int numBits) {
			for (int i = 0; i < numBits; i++) {
				val = (val << 1) | (value & 1);
				if (position == 14) {
					position = 0;
					out.append((char) (val + 32));
					val = 0;
				} else {
					position++;
				}
				value >>= 1;
			}
		}
	}

	private static String compress(String uncompressed) {
		Map<String, Integer> dictionary = new HashMap<String, Integer>();
		Set<String> toCreate = new HashSet<String>();
		String w = "";
		int enlargeIn = 2;
		int dictSize = 3;
		int numBits = 2;
		BitWriter data = new BitWriter();
		for (int ii = 0; ii < uncompressed.length(); ii++) {
			String c = String.valueOf(uncompressed.charAt(ii));
			if (!dictionary.containsKey(c)) {
				dictionary.put(c, dictSize++);
				toCreate.add(c);
			}
			String wc = w + c;
			if (dictionary.containsKey(wc)) {
				w = wc;
			} else {
				int[] state = writeW(w, dictionary, toCreate, data, enlargeIn, numBits);
				enlargeIn = state[0];
				numBits = state[1];
				dictionary.put(wc, dictSize++);
				w = c;
			}
		}
		if (!w.isEmpty()) {
			int[] state = writeW(w, dictionary, toCreate, data, enlargeIn, numBits);
			numBits = state[1];
		}
		// 结束标记
		data.write(2, numBits);
		while (true) {
			data.val <<= 1;
			if (data.position == 14) {
				data.out.append((char) (data.val + 32));
				break;
			}
			data.position++;
		}
		return data.out.toString();
	}

	/** 写出 w 的编码，返回新的 enlargeIn 和 numBits */
	private static int[] writeW(String w, Map<String, Integer> dictionary, Set<String> toCreate,
			BitWriter data, int enlargeIn, int numBits) {
		if (toCreate.contains(w)) {
			int ch = w.charAt(0);
			if (ch < 256) {
				data.write(0, numBits);
				data.write(ch, 8);
			} else {
				data.write(1, numBits);
				data.write(ch, 16);
			}
			enlargeIn--;
			if (enlargeIn == 0) {
				enlargeIn = 1 << numBits;
				numBits++;
			}
			toCreate.remove(w);
		} else {
			data.write(dictionary.get(w), numBits);
		}
		enlargeIn--;
		if (enlargeIn == 0) {
			enlargeIn = 1 << numBits;
			numBits++;
		}
		return new int[] { enlargeIn, numBits };
	}

	private static String decompress(String compressed) {
		final int resetValue = 16384;
		int length = compressed.length();
		List<String> dictionary = new ArrayList<String>();
		int enlargeIn = 4;
		int numBits = 3;
		StringBuilder result = new StringBuilder();
		int[] data = { compressed.charAt(0) - 32, resetValue, 1 };
		for (int i = 0; i < 3; i++) {
			dictionary.add(String.valueOf((char) i));
		}
		String c;
		switch (readBits(2, data, compressed, resetValue)) {
		case 0:
			c = String.valueOf((char) readBits(8, data, compressed, resetValue));
			break;
		case 1:
			c = String.valueOf((char) readBits(16, data, compressed, resetValue));
			break;
		default:
			return "";
		}
		dictionary.add(c);
		String w = c;
		result.append(c);
		while (true) {
			if (data[2] > length) {
				return "";
			}
			int code = readBits(numBits, data, compressed, resetValue);
			if (code == 0 || code == 1) {
				dictionary.add(String.valueOf((char) readBits(code == 0 ? 8 : 16, data, compressed,
						resetValue)));
				code = dictionary.size() - 1;
				enlargeIn--;
			} else if (code == 2) {
				return result.toString();
			}
			if (enlargeIn == 0) {
				enlargeIn = 1 << numBits;
				numBits++;
			}
			String entry;
			if (code < dictionary.size()) {
				entry = dictionary.get(code);
			} else if (code == dictionary.size()) {
				entry = w + w.charAt(0);
			} else {
				return null;
			}
			result.append(entry);
			dictionary.add(w + entry.charAt(0));
			enlargeIn--;
			w = entry;
			if (enlargeIn == 0) {
				enlargeIn = 1 << numBits;
				numBits++;
			}
		}
	}

	/** data: 当前值、当前位、下一个字符的位置 */
	private static int readBits(int numBits, int[] data, String compressed, int resetValue) {
		int bits = 0;
		int maxpower = 1 << numBits;
		int power = 1;
		while (power != maxpower) {
			int resb = data[0] & data[1];
			data[1] >>= 1;
			if (data[1] == 0) {
				data[1] = resetValue;
				data[0] = data[2] < compressed.length() ? compressed.charAt(data[2]) - 32 : 0;
				data[2]++;
			}
			bits |= (resb > 0 ? 1 : 0) * power;
			power <<= 1;
		}
		return bits;
	}
}
