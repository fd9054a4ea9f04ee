#!/usr/bin/env bash
# Stand-in for the online songs' file server (R.string.AUDIO_PATH, http://localhost:8765/):
# serves the placeholder mp3 files in stubs/songs with python3's http.server while the given
# command runs, then stops it. Usage: bash stubs/serve-songs.sh COMMAND...
cd "$(dirname "$0")/.."
python3 -m http.server 8765 --bind 127.0.0.1 --directory stubs/songs >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
"$@"
