#!/usr/bin/env bash
# Runs one target's program for the per-target scripts, from the platform home:
#   service.sh <target> <main class> <start|stop|restart|console> [modules classpath]
# The program runs from <target>/lib/*, external/lib/* and the modules classpath. start runs it
# in the background (log: logs/<target>-server.log, pid: .runtime/<target>/server.pid), console
# runs it in the foreground, stop ends the running one. start leaves a running target alone.
# The JVM options are those of <target>/vm-options.txt, when there is one.
cd "$(dirname "$0")"
target=$1
main_class=$2
action=$3
classpath="$target/lib/*:external/lib/*:$4"
pid_file=".runtime/$target/server.pid"
vm_options=""
if [ -f "$target/vm-options.txt" ]; then
    vm_options=$(cat "$target/vm-options.txt")
fi

stop() {
    if [ -f "$pid_file" ]; then
        pid=$(cat "$pid_file")
        kill "$pid" 2>/dev/null
        for _ in $(seq 1 20); do
            kill -0 "$pid" 2>/dev/null || break
            sleep 0.5
        done
        rm -f "$pid_file"
    fi
}

start() {
    if [ -f "$pid_file" ] && kill -0 "$(cat "$pid_file")" 2>/dev/null; then
        echo "$target is running already (pid $(cat "$pid_file"))"
        return
    fi
    mkdir -p logs ".runtime/$target"
    nohup java $vm_options -cp "$classpath" "$main_class" </dev/null >"logs/$target-server.log" 2>&1 &
    echo $! >"$pid_file"
}

case "$action" in
    start) start ;;
    stop) stop ;;
    restart) stop; start ;;
    console) exec java $vm_options -cp "$classpath" "$main_class" ;;
esac
