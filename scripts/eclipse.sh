#!/bin/bash
# Starts the assembled Eclipse (target/eclipse) with the plug-in, on $DISPLAY or, where there is none, under
# xvfb-run. Usage: scripts/eclipse.sh CONFIG_DIR WORKSPACE_DIR [JVM_ARG ...]
# Secure storage (saved passwords) is kept beside the workspace, with its master password in a file there.
set -eu
HERE=$(cd "$(dirname "$0")" && pwd)
HOME_DIR=$(realpath "$HERE/../target/eclipse")
CONFIG=$(realpath -m "$1")
WORKSPACE=$(realpath -m "$2")
shift 2
if [ -z "${DISPLAY:-}" ]; then
  exec xvfb-run -a -s "-screen 0 1280x1024x24 -nolisten tcp" "$0" "$CONFIG" "$WORKSPACE" "$@"
fi
export NO_AT_BRIDGE=1 GDK_BACKEND=x11
STORE="$WORKSPACE.secure"
mkdir -p "$STORE"
[ -s "$STORE/master" ] || head -c 24 /dev/urandom | base64 > "$STORE/master"
exec "${JAVA:-java}" -Xmx1g "$@" \
  -jar "$(ls "$HOME_DIR"/plugins/org.eclipse.equinox.launcher-*.jar | head -1)" \
  -configuration "$CONFIG" -data "$WORKSPACE" \
  -eclipse.keyring "$STORE/secure_storage" -eclipse.password "$STORE/master" \
  -application org.eclipse.ui.ide.workbench \
  -pluginCustomization "$HERE/plugin_customization.ini" \
  -consoleLog -nosplash
