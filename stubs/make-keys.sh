# Stands in for the music APIs' real certificates and DNS: makes a key store and a hosts file for the local stand-in server.
# Usage: bash stubs/make-keys.sh OUTDIR
set -e
out="$1"
mkdir -p "$out"
if [ ! -f "$out/keystore.p12" ]; then
    keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 \
        -storetype PKCS12 -keystore "$out/keystore.p12" -storepass changeit -keypass changeit \
        -dname "CN=api.jamendo.com" \
        -ext san=dns:api.jamendo.com,dns:api.soundcloud.com,dns:www.youtube.com,dns:localhost,ip:127.0.0.1
fi
if [ ! -f "$out/hosts" ]; then
    echo "127.0.0.1 localhost api.jamendo.com api.soundcloud.com www.youtube.com" > "$out/hosts"
fi
