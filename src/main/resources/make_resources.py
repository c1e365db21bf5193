#!/usr/bin/env python3
"""Writes the game's resource files beside this script: blank placeholder art and music, and the
plainest game data that the loaders in druaga.java read (layouts in shared/DATA-LAYOUT.md).
Run it from anywhere: python3 src/main/resources/make_resources.py"""
import os, re, struct, zlib

HERE = os.path.dirname(os.path.abspath(__file__))
SRC = os.path.join(HERE, '..', 'java')


def write(name, data):
    with open(os.path.join(HERE, name), 'wb') as f:
        f.write(data)


def png(w, h, colour, cells=None, cell=18):
    """A PNG of w x h pixels in one flat RGBA colour, or one flat colour per square cell."""
    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body))
    rows = b''
    for y in range(h):
        row = b'\0'
        for x in range(w):
            c = colour if cells is None else cells.get(y // cell * (w // cell) + x // cell, colour)
            row += struct.pack('>I', c)
        rows += row
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))


def opaque(rgb):
    return rgb << 8 | 0xff


# ---- d0_1.bin: 70 PNG tiles; tile t becomes images[3 + t], sprite img k is tile 6 + k --------
# Sprite cells are 24 design units = 18 px, 8 to a row; each sheet is big enough for every frame
# that its drawer asks for, so each frame shows as a block of the sheet's colour.
SHEET = {0: (144, 72), 2: (144, 36), 3: (144, 18), 4: (144, 36), 6: (144, 36), 7: (144, 36),
         44: (144, 54), 45: (144, 36), 61: (144, 18), 62: (144, 18), 63: (144, 576)}
SHEET.update({k: (144, 108) for k in range(8, 13)})      # hero sword by sword state
SHEET.update({k: (144, 198) for k in range(17, 23)})     # knights' swords
SHEET.update({k: (144, 36) for k in range(23, 27)})      # hero shield by shield state
SHEET.update({k: (144, 36) for k in range(32, 40)})      # knights' shields, slimes
SHEET.update({k: (144, 18) for k in range(40, 44)})      # mages
SHEET.update({k: (144, 36) for k in range(46, 52)})      # knights
SHEET.update({k: (144, 126) for k in range(52, 55)})     # dragons
SHEET.update({k: (144, 18) for k in range(55, 61)})      # ghosts, types 38/43/44
COLOUR = {0: 0xffffff, 2: 0xffff00, 3: 0x00ffff, 4: 0xff8000, 6: 0xf0f0f0, 7: 0xa0a0a0,
          44: 0xff60ff, 45: 0xff2000, 61: 0x8000ff, 62: 0xffd700, 63: 0xff6000}
COLOUR.update({k: 0xc0c0c0 for k in range(8, 13)})
COLOUR.update({k: 0x708090 for k in range(17, 23)})
COLOUR.update({k: 0x4060c0 for k in range(23, 27)})
COLOUR.update({k: 0x00c000 for k in range(32, 40)})
COLOUR.update({k: 0xc000c0 for k in range(40, 44)})
COLOUR.update({k: 0x606080 for k in range(46, 52)})
COLOUR.update({k: 0xa00000 for k in range(52, 55)})
COLOUR.update({k: 0x9090ff for k in range(55, 61)})
# sheet 2 holds things that must be told apart: life, key, chest, door, open door, key held,
# no key and the three sound icons
MISC = {1: 0xff0000, 2: 0xffff00, 3: 0xff8000, 4: 0x8b4513, 5: 0xffffff, 6: 0xffff00,
        7: 0x404040, 8: 0x00ff00, 9: 0x00c0ff, 10: 0x0000ff}

tiles = [
    png(168, 150, opaque(0x000040)),                                   # loading picture
    png(112, 75, opaque(0xc0a000)),                                    # title logo
    png(24, 6, 0, {0: opaque(0), 1: opaque(0xb06030), 2: opaque(0xb06030),
                   3: opaque(0x808080)}, cell=6),                      # maze: floor, walls, pillar
    png(96, 36, 0),                                                    # glyphs: clear, so the
                                                                       # cell fill colour shows
    png(98, 12, opaque(0x808080)),                                     # title footer
    png(6, 6, opaque(0)),                                              # unused
]
for k in range(64):
    w, h = SHEET.get(k, (18, 18))
    cells = {c: opaque(v) for c, v in MISC.items()} if k == 2 else None
    tiles.append(png(w, h, opaque(COLOUR.get(k, 0x808080)), cells))
offsets, pos = [], 0
for t in tiles:
    offsets.append(pos & 0xffff)
    pos += len(t)
offsets.append(pos & 0xffff)
write('d0_1.bin', struct.pack('>h', len(tiles)) + struct.pack('>%dH' % len(offsets), *offsets)
      + b''.join(tiles))

# ---- d4.bin (never read after loading) and d1.bin (read and dropped): no blocks -------------
write('d4.bin', b'\0\0\0\0')
write('d1.bin', b'\0\0\0\0')

# ---- d8.bin: 7 fire variants of one frame, one triple (base, offset, distance) ---------------
write('d8.bin', b'\0\x07\0' + b'\0\x01\0\x03\0\0\0' * 7)

# ---- d5.bin: configData, 1117 ints in one block of width 4 -----------------------------------
cfg = [0] * 1117
cfg[0:8] = [-1, 0, 0, -1, 1, 0, 0, 1]            # direction d: (dy, dx) steps, up right down left
for q in range(4):                                # 16 spots around the player (dy, dx, facing)
    for r, (a, b) in enumerate([(48, 0), (48, 24), (72, 0), (48, -24)]):
        spot = [(-a, b, 2), (-b, -a, 3), (a, -b, 0), (b, a, 1)][q]
        cfg[8 + (4 * q + r) * 3:11 + (4 * q + r) * 3] = spot
cfg[56:66] = [50000, 40000, 30000, 20000, 10000, 5, 4, 3, 2, 1]   # default ranking
cfg[66:74] = [1, 2, 4, 8, -1, -8, 1, 8]          # maze generator: link bits, cell steps
T = [[0] * 33 for _ in range(9)]                  # maze template, 9 columns of 33 rows
for row in range(2, 30):
    T[2][row] = T[6][row] = 2
for tc in (3, 4, 5):
    T[tc][2] = T[tc][29] = 1
for row in range(5, 27, 3):
    T[5][row] = 3
for tc in range(9):
    cfg[74 + 33 * tc:107 + 33 * tc] = T[tc]
NO_SCORE = (10, 11, 12, 15, 18, 24)               # spells and fire
for t in range(53):                               # score, hit counter, strength on kill (x2)
    cfg[371 + 4 * t:375 + 4 * t] = [0 if t in NO_SCORE else 100, 1, 0, 0]
cfg[583:587] = [1, 1, 1, 1]                       # wisps after the time runs out
cfg[587:599] = [16, 64] * 6                       # slime crawl times
cfg[612:621] = [0, 1, 2, 2, 2, 1, 0, 0, 0]        # slime hop
cfg[621:625] = [10, 15, 18, 11]                   # spell types
cfg[625:629] = [8, 8, 8, 8]                       # shield reach
cfg[641:648] = [1] * 7                            # mage shown while appearing
for L in range(60):                               # treasure: item, state (normal, then easy)
    k = L % 17
    cfg[648 + 4 * L:652 + 4 * L] = [k, 1, k, 1]
# treasure thresholds of floors 1..58, the value each floor's progress counter reaches
THRESHOLD = {6: 2, 11: 2, 13: 2, 42: 2, 49: 2, 56: 2, 9: 3, 16: 3, 26: 3, 58: 3, 48: 15, 50: 15,
             46: 16, 18: 255, 19: 255, 21: 255, 51: 255, 43: 6, 44: 4, 45: 5, 25: 0, 55: 0}
for n in range(1, 59):
    cfg[887 + n] = THRESHOLD.get(n, 1)
cfg[946:961] = [4, 256] * 7 + [4]                 # floor 22: up, down, ... (newest first)
cfg[961:973] = [16, 64] * 6                       # floor 29: left, right, ...
cfg[973:980] = [4, 64, 256, 16, 4, 64, 256]       # floor 39: a turn round
cfg[980:995] = [7] * 15                           # kill orders of floors 43, 44, 45
cfg[995:1002] = [0, 0, 1, 1, 2, 2, 2]             # shield frame per swing frame
cfg[1006:1011] = [0, 1, 2, 3, 4]                  # sword sheet per sword state
cfg[1011:1015] = [0, 1, 2, 3]                     # shield sheet per shield state
write('d5.bin', struct.pack('>hhhh', len(cfg), 1, 0, 3 + 4 * len(cfg)) + b'\0\0\x04'
      + struct.pack('>%di' % len(cfg), *cfg))

# ---- d7.bin: enemyTables, 145 rows of signed bytes -------------------------------------------
SLIMES = [7, 8, 9, 33, 34, 40]
OTHERS = [1, 13, 2, 19, 3, 14, 4, 21, 5, 16, 6, 22, 17, 41, 27, 42, 28, 23, 32, 45, 39, 46, 36,
          38, 37, 43, 47, 44, 35]
rows = []
for L in range(60):
    if L == 0:
        spawn = [7]
    elif L == 1:
        spawn = [7, 9]
    elif L < 59:
        spawn = [SLIMES[L % 6], OTHERS[(L - 2) % len(OTHERS)]]
    else:
        spawn = [30]                              # the last floor's quest object
    rows += [spawn, list(range(8, 64))]           # spawn list, sprite sheets to load
rows += [[0] * 8 for _ in range(17)]              # item frames in sheet 4, by item state
rows += [[min(24 * (v + 1), 120)] for v in range(6)] + [[72]]   # fire reach by variant
rows += [[24, -1]]                                # sprite description: 24-unit cells, plain
body = b''.join(struct.pack('>h', len(r)) + struct.pack('>%db' % len(r), *r) for r in rows)
write('d7.bin', struct.pack('>hhhhhb', len(rows), 1, 0, 0, len(rows), 0) + body)

# ---- d6.bin: 159 strings ---------------------------------------------------------------------
texts = [''] * 159
texts[0:5] = ['ALPHA', 'BRAVO', 'DELTA', 'OSCAR', 'TANGO']   # default ranking names
texts[5] = 'ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789'          # name-entry alphabet
texts[24] = '勇者被送回了下面的楼层。'
texts[25] = 'AAAAA'                                        # name of a new ranking entry
texts[29] = '%游戏信息;'
texts[30] = '这一层没有宝物。;'
texts[37] = ('用方向键移动。;按中间键拔出宝剑。;拿到钥匙后，;走到门口就能过关。;'
             '拿着剑穿过敌人，;就能打倒它。;盾牌能挡住;正面来的咒语。;时间用完后敌人变多，;'
             '然后力量会减少。;每一层都有一个宝物。;简单模式下，;宝物一开始就在。;')
texts[38] = '普通模式下，;满足条件宝物才出现。;'
for L in range(60):                               # lines short enough for the message box
    texts[39 + 2 * L] = '宝物是道具%d。;' % (L % 17 + 1)
    texts[40 + 2 * L] = ('宝物马上就会出现。;' if L < 58 and cfg[888 + L] == 0
                         else '满足这一层的条件，;宝物就会出现。;')
write('d6.bin', b''.join(struct.pack('>H', len(t.encode('utf-8'))) + t.encode('utf-8')
                         for t in texts))

# ---- PNG files loaded by name, and the music tracks that MidiPlayer maps ---------------------
code = ''.join(open(os.path.join(SRC, f), encoding='utf-8').read() for f in os.listdir(SRC))
for name in sorted(set(re.findall(r'createImage\("/([\w.-]+\.png)"\)', code))):
    write(name, png(12, 12, opaque(0xffffff)) if name == 'timer.png'
          else png(96, 32, opaque(0x2040a0)))
# MIDI format 0, 96 ticks a quarter note, one track holding a rest and End of Track
midi = b'MThd\0\0\0\x06\0\0\0\x01\0\x60MTrk\0\0\0\x04\x60\xff\x2f\0'
for nn in sorted(set(re.findall(r'playTrack\("(\d\d)"\)', code))):
    write('tod_%s_D4.mid' % nn, midi)
