# Stand-in for the 礼上往来 app's HTTP API server: a small in-memory server used for runs and tests.
"""Usage: python3 stubs/api_server.py [--port N] [--settings FILE]

Binds 127.0.0.1 only (port 0 = any free port) and serves the /apilswl/ endpoints the
app calls. All data lives in memory and is lost when the process ends.
"""
import argparse
import json
import math
import os
import re
import secrets
import sys
import threading
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
PREFIX = "/apilswl/"
PAGE_SIZE = 10
WHOLE = re.compile(r"^[+-]?\d+$")

lock = threading.Lock()
users = {}      # userId -> {"platform", "openid", "name", "icon"}
tokens = {}     # token -> userId
items = {}      # itemId -> {"id","user","name","icon","type","date","dir","rows":[{"id","name","money"}]}
counters = {"user": 0, "item": 0, "mx": 0}
type_icons = {}


class Refuse(Exception):
    """Refusal with code 2 and a message."""


def next_id(kind):
    counters[kind] += 1
    return counters[kind]


def load_types():
    try:
        with open(os.path.join(HERE, "..", "src", "main", "assets", "type.json"), encoding="utf-8") as f:
            for t in json.load(f):
                type_icons[str(t.get("name", ""))] = str(t.get("icon", ""))
    except (OSError, ValueError, AttributeError):
        pass


def icon_for(category):
    return type_icons.get(category, type_icons.get("其他", ""))


def item_json(it):
    return {
        "itemId": str(it["id"]), "itemName": it["name"], "itemIcon": it["icon"],
        "itemType": it["type"], "itemDate": it["date"],
        "itemMoney": str(sum(r["money"] for r in it["rows"])),
        "mxList": [{"mxId": str(r["id"]), "mxName": r["name"], "mxMoney": str(r["money"])}
                   for r in it["rows"]],
    }


def user_items(uid):
    return [it for it in items.values() if it["user"] == uid]


def parse_json(text, default):
    try:
        value = json.loads(text) if text else default
    except ValueError:
        raise Refuse("参数格式错误")
    return value if isinstance(value, type(default)) else default


def check_rows(rows):
    """Returns [(row, name, amount)] for rows with a non-empty name; refuses non-whole amounts."""
    out = []
    for row in rows:
        if not isinstance(row, dict):
            continue
        name = str(row.get("mxName") or "").strip()
        if not name:
            continue
        money = str(row.get("mxMoney") if row.get("mxMoney") is not None else "").strip()
        if not WHOLE.match(money):
            raise Refuse("金额必须是整数")
        out.append((row, name, int(money)))
    return out


def signed(amount, direction):
    return -abs(amount) if direction == "send" else abs(amount)


def owned_item(uid, item_id):
    it = items.get(int(item_id)) if str(item_id).strip().isdigit() else None
    if it is None or it["user"] != uid:
        raise Refuse("记录不存在")
    return it


# ---- endpoints (called with the lock held) ----

def ep_login(p, uid, base):
    platform, openid = p.get("platform", ""), p.get("openid", "")
    if not platform or not openid:
        raise Refuse("登录信息不完整")
    uid = next((k for k, u in users.items()
                if u["platform"] == platform and u["openid"] == openid), None)
    if uid is None:
        uid = next_id("user")
        users[uid] = {"platform": platform, "openid": openid}
    users[uid]["name"] = p.get("name", "")
    users[uid]["icon"] = p.get("icon", "")
    token = "%s-%s_%d_%s_%s" % (platform, openid, uid, secrets.token_hex(4), secrets.token_hex(4))
    tokens[token] = uid
    return {"code": 1, "msg": "登录成功", "token": token}


def ep_item_list(p, uid, base):
    try:
        page = max(1, int(p.get("page", "1")))
    except ValueError:
        page = 1
    words = [w.strip() for w in p.get("filter", "").split(",")]
    words = [w for w in words if w and w != "null"]
    dirs = {"receive" for w in words if w == "全部收入"} | {"send" for w in words if w == "全部支出"}
    cats = {w for w in words if w not in ("全部收入", "全部支出")}
    found = [it for it in user_items(uid)
             if (not dirs or it["dir"] in dirs) and (not cats or it["type"] in cats)]
    found.sort(key=lambda it: (it["date"], it["id"]), reverse=True)
    total = max(1, math.ceil(len(found) / PAGE_SIZE))
    chunk = found[(page - 1) * PAGE_SIZE: page * PAGE_SIZE]
    return {"code": 1, "msg": "成功", "page": page, "totalPage": total,
            "data": [item_json(it) for it in chunk]}


def ep_item_detail(p, uid, base):
    return {"code": 1, "msg": "成功", "data": item_json(owned_item(uid, p.get("itemId", "")))}


def ep_add_record(p, uid, base):
    post = parse_json(p.get("postData"), {})
    rows = parse_json(p.get("mxList"), {}).get("mxList") or []
    name = str(post.get("itemName") or "").strip()
    if not name:
        raise Refuse("事件名称为空")
    chose = "send" if post.get("chose") == "send" else "receive"
    date, category = str(post.get("date") or ""), str(post.get("type") or "")
    good = check_rows(rows if isinstance(rows, list) else [])
    it = next((i for i in user_items(uid)
               if i["name"] == name and i["date"] == date and i["type"] == category), None)
    if it is None:
        it = {"id": next_id("item"), "user": uid, "name": name, "icon": icon_for(category),
              "type": category, "date": date, "dir": chose, "rows": []}
        items[it["id"]] = it
    for _, mx_name, amount in good:
        it["rows"].append({"id": next_id("mx"), "name": mx_name, "money": signed(amount, chose)})
    return {"code": 1, "msg": "添加成功"}


def ep_update_record(p, uid, base):
    post = parse_json(p.get("postData"), {})
    rows = parse_json(p.get("mxList"), {}).get("mxList") or []
    deletes = parse_json(p.get("deleteMxIdList"), {}).get("deleteMxIdList") or []
    it = owned_item(uid, post.get("itemId", ""))
    name = str(post.get("itemName") or "").strip()
    if not name:
        raise Refuse("事件名称为空")
    good = check_rows(rows if isinstance(rows, list) else [])
    it["name"] = name
    it["date"] = str(post.get("date") or it["date"])
    it["type"] = str(post.get("type") or it["type"])
    it["icon"] = icon_for(it["type"])
    by_id = {str(r["id"]): r for r in it["rows"]}
    for row, mx_name, amount in good:
        r = by_id.get(str(row.get("mxId", "")))
        if r is not None:
            r["name"], r["money"] = mx_name, signed(amount, it["dir"])
    gone = {str(d) for d in deletes} if isinstance(deletes, list) else set()
    it["rows"] = [r for r in it["rows"] if str(r["id"]) not in gone]
    return {"code": 1, "msg": "修改成功"}


def ep_search(p, uid, base):
    word = p.get("keyWord", "")
    mine = sorted(user_items(uid), key=lambda it: it["id"])
    data = [{"id": str(it["id"]), "name": it["name"], "type": "item"}
            for it in mine if word in it["name"]]
    seen = []
    for it in mine:
        for r in it["rows"]:
            if word in r["name"] and r["name"] not in seen:
                seen.append(r["name"])
    data += [{"id": "", "name": n, "type": "mx"} for n in seen]
    return {"code": 1, "msg": "成功", "data": data}


def ep_send_receive(p, uid, base):
    name = p.get("name", "")
    hits = [(it, r) for it in user_items(uid) for r in it["rows"] if r["name"] == name]
    hits.sort(key=lambda h: (h[0]["date"], h[0]["id"], h[1]["id"]), reverse=True)
    return {"code": 1, "msg": "成功", "name": name,
            "send": sum(r["money"] for _, r in hits if r["money"] < 0),
            "receive": sum(r["money"] for _, r in hits if r["money"] >= 0),
            "data": [{"itemName": it["name"], "itemIcon": it["icon"], "itemDate": it["date"],
                      "mxMoney": str(r["money"])} for it, r in hits]}


def ep_user_info(p, uid, base):
    u = users[uid]
    return {"code": 1, "msg": "成功",
            "userInfo": {"userId": str(uid), "userName": u["name"], "icon": u["icon"]}}


def ep_delete_user(p, uid, base):
    users.pop(uid, None)
    for k in [k for k, v in items.items() if v["user"] == uid]:
        del items[k]
    for t in [t for t, v in tokens.items() if v == uid]:
        del tokens[t]
    return {"code": 1, "msg": "账号已注销"}


def ep_start(p, uid, base):
    try:
        with open(SETTINGS, encoding="utf-8") as f:
            settings = json.load(f)
    except (OSError, ValueError):
        raise Refuse("配置读取失败")

    def fill(obj):
        return {k: v.replace("{base}", base) if isinstance(v, str) else v
                for k, v in (obj or {}).items()}
    token = p.get("userToken", "")
    return {"code": 1, "msg": "成功", "serTime": int(time.time()),
            "userToken": token if token in tokens else "",
            "updateData": fill(settings.get("updateData")), "adData": fill(settings.get("adData"))}


ENDPOINTS = {
    "start": ep_start, "login": ep_login, "itemList": ep_item_list, "itemDetail": ep_item_detail,
    "addRecord": ep_add_record, "updateRecord": ep_update_record, "search": ep_search,
    "sendReceive": ep_send_receive, "userInfo": ep_user_info, "deleteUser": ep_delete_user,
}
NO_LOGIN = ("start", "login")
SETTINGS = os.path.join(HERE, "settings.json")


class Handler(BaseHTTPRequestHandler):
    def log_message(self, fmt, *args):
        pass

    def do_GET(self):
        self.handle_any(b"")

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        self.handle_any(self.rfile.read(length) if length else b"")

    def send(self, status, body, ctype):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def handle_any(self, body):
        url = urllib.parse.urlsplit(self.path)
        path = urllib.parse.unquote(url.path)
        if not path.startswith(PREFIX):
            return self.send(404, b"not found", "text/plain")
        name = path[len(PREFIX):]
        if name.startswith("files/"):
            return self.serve_file(name[len("files/"):])
        func = ENDPOINTS.get(name)
        if func is None:
            return self.send(404, b"not found", "text/plain")
        params = dict(urllib.parse.parse_qsl(url.query, keep_blank_values=True))
        if body:
            params.update(urllib.parse.parse_qsl(body.decode("utf-8", "replace"),
                                                 keep_blank_values=True))
        base = "http://127.0.0.1:%d%s" % (self.server.server_address[1], PREFIX)
        with lock:
            uid = tokens.get(params.get("userToken", ""))
            if uid is None and name not in NO_LOGIN:
                reply = {"code": 1000, "msg": "请先登录"}
            else:
                try:
                    reply = func(params, uid, base)
                except Refuse as e:
                    reply = {"code": 2, "msg": str(e)}
        self.send(200, json.dumps(reply, ensure_ascii=False).encode("utf-8"),
                  "application/json; charset=utf-8")

    def serve_file(self, fname):
        path = os.path.join(HERE, "files", os.path.basename(fname))
        if not fname or not os.path.isfile(path):
            return self.send(404, b"not found", "text/plain")
        with open(path, "rb") as f:
            self.send(200, f.read(), "application/octet-stream")


def main():
    global SETTINGS
    ap = argparse.ArgumentParser(description="Stand-in for the 礼上往来 HTTP API server")
    ap.add_argument("--port", type=int, default=8765)
    ap.add_argument("--settings", default=SETTINGS)
    args = ap.parse_args()
    SETTINGS = os.path.abspath(args.settings)
    load_types()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("API stand-in listening on http://127.0.0.1:%d%s" % (server.server_address[1], PREFIX),
          flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    server.server_close()


if __name__ == "__main__":
    sys.exit(main())
