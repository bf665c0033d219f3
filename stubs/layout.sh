#!/usr/bin/env bash
# Lays out, from the built stand-in jars (stubs/target), a launcher directory and a server directory
# as the game's launcher and Forge's server installer would leave them, for tries and tests:
#   <launcher-dir>: versions/1.12.2 (json + game jar), versions/<forge id> (json inheriting from it),
#                   libraries/ by maven path (Forge, launchwrapper, authlib, the game's libraries and
#                   natives), assets/. Every library is present with the size its json gives.
#   <server-dir>:   forge-<ver>-universal.jar (Main-Class launchwrapper, Class-Path naming the rest),
#                   minecraft_server.1.12.2.jar, libraries/.
# usage: stubs/layout.sh <launcher-dir> <server-dir>
set -euo pipefail
stubs=$(cd "$(dirname "$0")" && pwd)/target
launcher=$1
server=$2
mc=1.12.2
forge=1.12.2-14.23.5.2768
forgeId=$mc-forge$forge

size() { stat -c %s "$1"; }

# copies $1 to libraries/$2 in both directories
putLib() {
	for d in "$launcher" "$server"; do
		mkdir -p "$d/libraries/$(dirname "$2")"
		cp "$1" "$d/libraries/$2"
	done
}

mkdir -p "$launcher/assets" "$launcher/versions/$mc" "$launcher/versions/$forgeId" "$server"

putLib "$stubs/stubs-1.0-forge.jar" "net/minecraftforge/forge/$forge/forge-$forge.jar"
putLib "$stubs/stubs-1.0-launchwrapper.jar" "net/minecraft/launchwrapper/1.12/launchwrapper-1.12.jar"
putLib "$stubs/stubs-1.0-authlib.jar" "com/mojang/authlib/1.5.25/authlib-1.5.25.jar"
cp "$stubs/stubs-1.0-game.jar" "$launcher/versions/$mc/$mc.jar"
cp "$stubs/stubs-1.0-server.jar" "$server/minecraft_server.$mc.jar"

libs=""
classPath="minecraft_server.$mc.jar libraries/net/minecraft/launchwrapper/1.12/launchwrapper-1.12.jar libraries/com/mojang/authlib/1.5.25/authlib-1.5.25.jar"

(cd "$stubs/libraries" && find . -name '*.jar' | sed 's|^\./||' | sort) > "$stubs/libraries.txt"

while read -r path; do
	putLib "$stubs/libraries/$path" "$path"
	file=$(basename "$path")
	dir=$(dirname "$path")
	version=$(basename "$dir")
	artifact=$(basename "$(dirname "$dir")")
	group=$(dirname "$(dirname "$dir")" | tr / .)
	name="$group:$artifact:$version"

	case "$file" in
	*-natives-linux.jar)
		classifiers=""
		for os in linux osx windows; do
			f="$stubs/libraries/$dir/$artifact-$version-natives-$os.jar"
			[ -f "$f" ] && classifiers="$classifiers${classifiers:+, }\"natives-$os\": {\"size\": $(size "$f")}"
		done
		entry="{\"name\": \"$name\", \"natives\": {\"linux\": \"natives-linux\", \"osx\": \"natives-osx\", \"windows\": \"natives-windows\"}, \"extract\": {\"exclude\": [\"META-INF/\"]}, \"downloads\": {\"classifiers\": {$classifiers}}}"
		;;
	*-natives-*.jar)
		continue
		;;
	*)
		entry="{\"name\": \"$name\", \"downloads\": {\"artifact\": {\"size\": $(size "$stubs/libraries/$path")}}}"
		classPath="$classPath libraries/$path"
		;;
	esac

	libs="$libs${libs:+,
		}$entry"
done < "$stubs/libraries.txt"

cat > "$launcher/versions/$mc/$mc.json" <<JSON
{
	"id": "$mc",
	"type": "release",
	"mainClass": "net.minecraft.client.main.Main",
	"minecraftArguments": "--username \${auth_player_name} --version \${version_name} --gameDir \${game_directory} --assetsDir \${assets_root}",
	"libraries": [
		$libs
	]
}
JSON

cat > "$launcher/versions/$forgeId/$forgeId.json" <<JSON
{
	"id": "$forgeId",
	"inheritsFrom": "$mc",
	"jar": "$mc",
	"type": "release",
	"mainClass": "net.minecraft.launchwrapper.Launch",
	"minecraftArguments": "--tweakClass net.minecraftforge.fml.common.launcher.FMLTweaker",
	"libraries": [
		{"name": "net.minecraftforge:forge:$forge", "downloads": {"artifact": {"size": $(size "$launcher/libraries/net/minecraftforge/forge/$forge/forge-$forge.jar")}}},
		{"name": "net.minecraft:launchwrapper:1.12", "downloads": {"artifact": {"size": $(size "$launcher/libraries/net/minecraft/launchwrapper/1.12/launchwrapper-1.12.jar")}}},
		{"name": "com.mojang:authlib:1.5.25", "downloads": {"artifact": {"size": $(size "$launcher/libraries/com/mojang/authlib/1.5.25/authlib-1.5.25.jar")}}}
	]
}
JSON

universal="$server/forge-$forge-universal.jar"
cp "$stubs/stubs-1.0-forge.jar" "$universal"
manifest=$(mktemp)
{
	echo "Main-Class: net.minecraft.launchwrapper.Launch"
	# manifest lines are folded at 72 bytes; a continuation line starts with a space
	echo "Class-Path: $classPath" | fold -w 70 | sed '2,$s/^/ /'
} > "$manifest"
jar --update --file "$universal" --manifest "$manifest" 2>/dev/null
rm -f "$manifest"
