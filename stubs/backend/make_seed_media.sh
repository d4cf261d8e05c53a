#!/bin/bash
# Makes the placeholder media of the backend stand-in's seed (stubs/backend/seed/content/), a stand-in of the
# app's server for runs and tests. Plain solid shapes, a 1 s blue clip and a 1 s tone, made with ffmpeg
# (Debian package ffmpeg). The files are committed; run this only to make them again.
set -e
mkdir -p "$(dirname "$0")/seed/content" && cd "$(dirname "$0")/seed/content"
mkdir -p upload media
img() { # img <out> <size> <background> [<box x:y:w:h:colour>...]
  local out=$1 size=$2 bg=$3 f="" b; shift 3
  for b in "$@"; do IFS=: read -r x y w h c <<<"$b"; f="${f:+$f,}drawbox=x=$x:y=$y:w=$w:h=$h:color=$c:t=fill"; done
  ffmpeg -v error -y -f lavfi -i "color=c=$bg:s=$size" ${f:+-vf "$f"} -frames:v 1 -q:v 2 "$out"
}
# Pages (300x420, the ImageTarget size "1 1.4"): grey thumbnails far apart, so recognition tells them apart.
img upload/page1.jpg 300x420 white   "20:20:260:180:0x1A237E"
img upload/page2.jpg 300x420 0x1B5E20 "20:220:260:180:0xFFEB3B"
img upload/page3.jpg 300x420 0xB71C1C "150:0:150:420:0xB2EBF2"
# Publisher avatar, category covers, the library's daricheh.png
img media/publisher.png 96x96 0x37474F "24:24:48:48:0xFFC107"
img media/cat1.jpg 150x210 0x1A237E "15:15:120:60:white"
img media/cat2.jpg 150x210 0xB71C1C "15:135:120:60:white"
img daricheh.png 96x96 0x00695C "16:40:64:16:white"
# Module covers and contents
img media/picture.jpg 240x160 0xFF9800 "60:40:120:80:0x3E2723"
img media/voice_cover.jpg 160x160 0x6A1B9A "50:50:60:60:white"
img media/gallery1.jpg 240x160 0xD32F2F "20:20:80:120:white"
img media/gallery2.jpg 240x160 0x1976D2 "140:20:80:120:white"
img media/cube_cover.jpg 160x160 0x9E9E9E "40:40:80:80:0xFF5722"
img media/cube.bmp 64x64 0xFF5722 "0:0:32:32:0xFFC107" "32:32:32:32:0xFFC107"
img pano1.jpg 800x200 0x81D4FA "0:140:800:60:0x388E3C"
img pano2.jpg 800x200 0xFFCC80 "0:150:800:50:0x795548"
ffmpeg -v error -y -f lavfi -i "color=c=blue:s=64x64:d=1:r=10" -c:v libx264 -pix_fmt yuv420p -movflags +faststart media/clip.mp4
ffmpeg -v error -y -f lavfi -i "sine=frequency=440:duration=1" -ac 1 -b:a 32k -c:a libmp3lame media/voice.mp3
