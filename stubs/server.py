"""Stand-in for the app's server, which can't be had here.

The sign-in part (checkUserExist, getUserData, sendOTP, verifyOTP) is a plain
stand-in that keeps each device's state in memory; the content part
(getLanguages, getIndex, getNotification) answers from content.json, read on
each request.

Start it with:  python3 stubs/server.py [--port 8080] [--term-days 365]
"""

import argparse
import json
import os
import random
from datetime import datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

DATE_FORM = "%Y-%m-%d %H:%M:%S"
CONTENT_FILE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "content.json")
TERM_DAYS = 365
DEVICES = {}  # device_id -> {name, email, mobile, state, end_date, otp}


def now():
    return datetime.now().replace(microsecond=0)


def languages():
    with open(CONTENT_FILE, encoding="utf-8") as f:
        return json.load(f)["languages"]


def modules_of(lang_id):
    return next((l["modules"] for l in languages() if l["id"] == lang_id), [])


def check_user_exist(f):
    device = DEVICES.get(f.get("device_id", "").strip())
    if device is None:
        return {"status": True, "message": "", "appStatus": 0, "endDate": ""}
    if now() > datetime.strptime(device["end_date"], DATE_FORM):
        status = 3
    else:
        status = 2 if device["otp"] is not None else 1
    return {"status": True, "message": "", "appStatus": status, "endDate": device["end_date"]}


def get_user_data(f):
    for field in ("name", "email", "mobile", "device_id"):
        if not f.get(field, "").strip():
            return {"status": False, "message": field + " is required"}
    old = DEVICES.get(f["device_id"].strip())
    end_date = old["end_date"] if old else (now() + timedelta(days=TERM_DAYS)).strftime(DATE_FORM)
    DEVICES[f["device_id"].strip()] = {
        "name": f["name"].strip(), "email": f["email"].strip(), "mobile": f["mobile"].strip(),
        "state": f.get("state", "").strip(), "end_date": end_date, "otp": old["otp"] if old else None}
    return {"status": True, "message": "Registered", "endDate": end_date}


def send_otp(f):
    mobile = f.get("mobile", "").strip()
    devices = [d for d in DEVICES.values() if d["mobile"] == mobile]
    if not devices:
        return {"status": False, "message": "No device is registered with this mobile number"}
    code = "%04d" % random.randint(0, 9999)
    for device in devices:
        device["otp"] = code
    print("OTP for %s: %s" % (mobile, code), flush=True)
    return {"status": True, "message": "OTP sent"}


def verify_otp(f):
    device = DEVICES.get(f.get("device_id", "").strip())
    if device and device["otp"] is not None and f.get("otp", "").strip() == device["otp"]:
        device["otp"] = None
        return {"status": True, "message": "OTP verified"}
    return {"status": False, "message": "Invalid OTP"}


def get_languages(f):
    return {"status": True, "data": [{"id": l["id"], "name": l["name"]} for l in languages()]}


def get_index(f):
    data = []
    for m in modules_of(f.get("lang_id", "").strip()):
        units = [{"id": u["id"], "moduleId": m["id"], "name": u["name"], "subUnitList": [
                     {"id": s["id"], "moduleId": m["id"], "unitId": u["id"],
                      "name": s["name"], "content": s["content"]} for s in u["subUnitList"]]}
                 for u in m["unitList"]]
        data.append({"id": m["id"], "name": m["name"], "unitList": units})
    return {"status": True, "data": data}


def get_notification(f):
    try:
        since = datetime.strptime(f.get("update_date", "").strip(), DATE_FORM)
    except ValueError:
        return {"status": False, "message": "bad update_date", "data": []}
    data = []

    def add(entry, kind, module_id, unit_id, subunit_id):
        if datetime.strptime(entry["updated"], DATE_FORM) > since:
            data.append({"type": kind, "moduleID": module_id, "unitID": unit_id,
                         "subUnitID": subunit_id, "name": entry["name"]})

    for m in modules_of(f.get("lang_id", "").strip()):
        add(m, "Module", m["id"], None, None)
        for u in m["unitList"]:
            add(u, "Unit", m["id"], u["id"], None)
            for s in u["subUnitList"]:
                add(s, "Subunit", m["id"], u["id"], s["id"])
    return {"status": True, "data": data}


CALLS = {"checkUserExist": check_user_exist, "getUserData": get_user_data,
         "sendOTP": send_otp, "verifyOTP": verify_otp, "getLanguages": get_languages,
         "getIndex": get_index, "getNotification": get_notification}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.answer(b"")

    def do_POST(self):
        self.answer(self.rfile.read(int(self.headers.get("Content-Length") or 0)))

    def answer(self, body):
        url = urlsplit(self.path)
        fields = dict(parse_qsl(url.query, keep_blank_values=True))
        fields.update(parse_qsl(body.decode("utf-8"), keep_blank_values=True))
        call = CALLS.get(url.path.strip("/"))
        code, reply = (200, call(fields)) if call else (404, {"status": False, "message": "unknown call"})
        data = json.dumps(reply).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, format, *args):
        pass


def main():
    global TERM_DAYS
    parser = argparse.ArgumentParser(description="Stand-in for the app's server.")
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--term-days", type=int, default=365)
    args = parser.parse_args()
    TERM_DAYS = args.term_days
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("stand-in server listening on http://127.0.0.1:%d/" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
